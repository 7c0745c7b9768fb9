/*
 * Every call looks up the pref_util file again through TPApplication's stored context, so it works
 * only after TPApplication.onCreate has run. Booleans are written with apply() and read back with
 * a caller-given default for keys never written.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.smartdialer.TPApplication;

/** The app's preferences, kept in a SharedPreferences file of their own. */
public class PrefUtil
{
    private static SharedPreferences prefs() {
        return TPApplication.getAppContext().getSharedPreferences("pref_util", Context.MODE_PRIVATE);
    }

    public static void setKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * Distinguishes a stored false from a key that was never written, which getKeyBoolean cannot
     * do.
     */
    public static boolean containsKey(String key) {
        return prefs().contains(key);
    }
}
