#!/usr/bin/env bash
# Resource step of the build, run by the pom at generate-sources: $1 the app's AARs, $2 the tests'
# AARs, each list ':'-separated. It unpacks every AAR under target/aar, puts its classes beside the
# app's (or the tests') classes, compiles src/main/res with the AARs' res into target/resources.ap_
# and writes the libraries' R classes. com.belledor.dialer.R and androidx.recyclerview.R are kept by
# hand in src/main/java; res/values/public.xml gives their resources the same ids.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
res=(-S src/main/res)
packages=()

unpack() { # $1: AARs, $2: where their classes go
    local aar dir IFS=:
    for aar in $1; do
        dir=$t/aar/$(basename "$aar" .aar)
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
        if [ "$2" = "$t/classes" ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
unpack "$1" "$t/classes"
unpack "${2:-}" "$t/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | grep -vxE 'androidx\.(appcompat|recyclerview)' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" -J "$t/generated-sources/aapt" \
    --custom-package androidx.appcompat --extra-packages "$extra"

# Robolectric reads the app's manifest and resources from here.
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.belledor.dialer
EOF
