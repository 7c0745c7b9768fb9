/*
 * Stores itself in a static field on creation, and PrefUtil and PrefEssentialUtil reach their
 * files through it. getAppContext returns null until onCreate has run.
 */
package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;

/** The app's Application; it gives the preferences their context. */
public class TPApplication extends Application
{
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
