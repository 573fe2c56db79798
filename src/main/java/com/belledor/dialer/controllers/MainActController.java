/*
 * Runs the main screen of a dialer. It links a ViewPager holding a dialer page and a recent-calls
 * page to a TabLayout, and switches each tab's icon between a white version when selected and a
 * gray version when not. It also asks the user to make this app the default dialer and requests
 * the runtime telephony and notification permissions. The permission flow is: askDefaultDialer
 * returns through onActivityResult with request code 3, which calls validatePermissions. That
 * stores each permission's state in the fields that checkPermisos reads, and checkPermisos issues
 * one request whose result comes back through onRequestPermissionsResult.
 */
package com.belledor.dialer.controllers;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belledor.dialer.R;
import com.belledor.dialer.util.Util;
import com.belledor.dialer.view.activity.MainActivity;
import com.belledor.dialer.view.fragment.DialerFragment;
import com.belledor.dialer.view.fragment.RecentFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself on the activity's TabLayout in setupViewPager, so the tab callbacks at the end
 * of the class are driven by user tab changes.
 */
public class MainActController implements TabLayout.BaseOnTabSelectedListener{

    private MainActivity mainActivity;
    private List<String> listPermissionsNeeded;
    /**
     * These fields hold the latest checkSelfPermission result for each permission;
     * validatePermissions writes them and checkPermisos reads them. POST_NOTIFICATIONS keeps its
     * initial DENIED value below TIRAMISU, which is why every read of it is also guarded by that
     * version check.
     */
    int permissionCheck_ACCESS_READ_CALL_LOG = PackageManager.PERMISSION_DENIED;
    int permissionCheck_PROCESS_OUTGOING_CALLS = PackageManager.PERMISSION_DENIED;
    int permissionCheck_READ_PHONE_STATE  = PackageManager.PERMISSION_DENIED;
    int permissionCheck_CALL_PHONE  = PackageManager.PERMISSION_DENIED;
    int permissionCheck_POST_NOTIFICATIONS = PackageManager.PERMISSION_DENIED;
    /**
     * onRequestPermissionsResult ignores any result whose request code differs from this one.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private final String NOT_ALLOWED_CALL="The app was not allowed to call.";

    /**
     * The icons come in pairs, one pair per tab: index 0 and 1 are the white and gray dialpad
     * icons, and 2 and 3 are the white and gray recent icons.
     */
    private int[] tabIcons = {
            R.drawable.ic_dialpad_white,
            R.drawable.ic_dialpad_gray,
            R.drawable.ic_recent_white,
            R.drawable.ic_recent_gray
    };

    public MainActController(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void initListeners() {
        setupViewPager(mainActivity.getViewPager());

    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are added before the adapter is attached, so setupWithViewPager creates exactly
        // two tabs, in this order: dialer at position 0 and recent at position 1.
        mainActivity.getAdapter().addFragment(new DialerFragment());
        mainActivity.getAdapter().addFragment(new RecentFragment());
        viewPager.setAdapter(mainActivity.getAdapter());
        mainActivity.getTabLayout().setupWithViewPager(viewPager);
        mainActivity.getTabLayout().addOnTabSelectedListener(this);
        // Icons are set only after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter.
        initTabsIcon();
    }

    /**
     * Set imagesIcon for all tabs
     */
    private void initTabsIcon() {
        // At startup page 0 is shown, so the dialer tab gets its white icon and the recent tab
        // gets its gray one (index 3).
        mainActivity.getTabLayout().getTabAt(0).setIcon(tabIcons[0]);
        mainActivity.getTabLayout().getTabAt(1).setIcon(tabIcons[3]);
    }

    /**
     * Set icon white
     */
    private void setupTabIconsSelected(TabLayout.Tab tab) {
        // Only tab 0 is treated as the dialer tab, and any other tab gets the recent icon; for
        // example, selecting tab 1 sets index 2.
        if (mainActivity.getTabLayout().getTabAt(0).equals(tab)) {
            tab.setIcon(tabIcons[0]);
        } else {
            tab.setIcon(tabIcons[2]);
        }

    }

    /**
     * Set icon gray
     */
    private void setupTabIconsUnSelected(TabLayout.Tab tab) {
        // Uses the same tab test as the selected case, but picks the gray icon of each pair (1 or
        // 3).
        if (mainActivity.getTabLayout().getTabAt(0).equals(tab)) {
            tab.setIcon(tabIcons[1]);
        } else {
            tab.setIcon(tabIcons[3]);
        }

    }

    /**
     * On Q and above this requests the dialer role from RoleManager; on M through P it uses the
     * TelecomManager change-default-dialer intent with this package's name; below M it does
     * nothing. Request code 3 is what onActivityResult matches on.
     */
    public void askDefaultDialer(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) mainActivity.getSystemService(Context.ROLE_SERVICE);
            Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
            mainActivity.startActivityForResult(intent, 3);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                    mainActivity.getPackageName());
            mainActivity.startActivityForResult(intent, 3);
        }
    }

    public void validatePermissions() {
        // Below M, permissions are not requested at runtime, so nothing is checked or requested
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck_ACCESS_READ_CALL_LOG = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_CALL_LOG);
            permissionCheck_PROCESS_OUTGOING_CALLS = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.PROCESS_OUTGOING_CALLS) ;
            permissionCheck_READ_PHONE_STATE = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_PHONE_STATE) ;
            permissionCheck_CALL_PHONE = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CALL_PHONE) ;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionCheck_POST_NOTIFICATIONS = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.POST_NOTIFICATIONS);
            }

            // A permission request is made only if at least one required permission is not
            // granted.
            if ((permissionCheck_ACCESS_READ_CALL_LOG != PackageManager.PERMISSION_GRANTED)
                    || (permissionCheck_PROCESS_OUTGOING_CALLS != PackageManager.PERMISSION_GRANTED)
                    || (permissionCheck_READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED)
                    || (permissionCheck_CALL_PHONE != PackageManager.PERMISSION_GRANTED)
                    || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            && (permissionCheck_POST_NOTIFICATIONS != PackageManager.PERMISSION_GRANTED))) {
                checkPermisos();
            }
        }
    }
    private void checkPermisos() {
        // The list is created lazily and cleared on every call, so repeated calls from the
        // rationale dialog do not build up duplicate entries.
        if (listPermissionsNeeded == null) {
            listPermissionsNeeded = new ArrayList<>();
        }
        listPermissionsNeeded.clear();
        // Only permissions whose stored state is not GRANTED are added. For example, if only
        // READ_PHONE_STATE and CALL_PHONE were denied, the request is for those two, in that
        // order.
        if (permissionCheck_ACCESS_READ_CALL_LOG != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }
        if (permissionCheck_PROCESS_OUTGOING_CALLS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }
        if (permissionCheck_READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionCheck_CALL_PHONE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                (permissionCheck_POST_NOTIFICATIONS != PackageManager.PERMISSION_GRANTED) ){
            listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // An empty list means there is nothing to ask for, so no request is issued.
        if (!listPermissionsNeeded.isEmpty()) {
            mainActivity.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_ID_MULTIPLE_PERMISSIONS) {
            return;
        }
        // Every expected permission starts as GRANTED, so a permission missing from this result
        // does not count as denied; the returned results then overwrite those defaults.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.READ_CALL_LOG, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.PROCESS_OUTGOING_CALLS, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms.put(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
        }
        // An empty grantResults array leaves the map unused and does nothing further.
        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if ((perms.get(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
                    || (perms.get(Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED)
                    || (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    || (perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                            (perms.get(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED))) {
                // The rationale dialog appears only if at least one permission still qualifies for
                // a rationale. If none does, the method ends with no dialog and no new request.
                if ((mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG))
                        || (mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.PROCESS_OUTGOING_CALLS))
                        || (mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE))
                        || (mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE))
                        || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                                (mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)))) {
                    Util.showDialogOK(mainActivity,
                            mainActivity.getString(R.string.all_service_request),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button asks again. checkPermisos rebuilds
                                    // its list from the states stored by the last
                                    // validatePermissions call, not from these grant results.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkPermisos();
                                            break;
                                    }
                                }
                            });
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 3 is the default-dialer request; permissions are checked again whatever resultCode
        // the user's choice produced.
        if (requestCode == 3) {
            validatePermissions();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setupTabIconsSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setupTabIconsUnSelected(tab);
    }

    /**
     * Reselecting a tab needs no change, because its icon is already the selected version.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
