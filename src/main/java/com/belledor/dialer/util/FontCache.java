/*
 * Loads a Typeface from the app's assets by path and keeps it in a static table, so each path is
 * read once. A failed load returns null and is not stored, so the next call tries again.
 */
package com.belledor.dialer.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(String path, Context context) {
        Typeface tf = fontCache.get(path);

        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                return null;
            }

            fontCache.put(path, tf);
        }

        return tf;
    }

}
