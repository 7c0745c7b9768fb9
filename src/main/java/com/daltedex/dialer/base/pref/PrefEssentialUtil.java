/*
 * Writes a boolean to the private pref_essential file, which PrefUtil never reads. It needs
 * TPApplication.onCreate to have stored the context first, and apply() saves to disk in the
 * background.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;

import com.daltedex.smartdialer.TPApplication;

/** The essential preferences, kept apart from PrefUtil's in a file of their own. */
public class PrefEssentialUtil
{
    public static void setKey(String key, boolean value) {
        TPApplication.getAppContext().getSharedPreferences("pref_essential", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
