/*
 * Holds the last resumed activity and one pending listener in static fields. requestPermission
 * stores the listener and asks Android through that activity with a fixed request code.
 * TPBaseActivity hands Android's answer to onRequestPermissionsResult, which clears the listener
 * and sorts each permission by its result. It then calls the listener once for each permission and
 * once more with both lists.
 */
package com.daltedex.permission.checker;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for runtime permissions through the activity on screen (see TPBaseActivity) and
 * tells the listener what Android answered.
 */
public class PermissionUtil
{
    private static final int REQUEST_CODE = 0x5045;
    private static Activity sActivity;
    private static PermissionListener sListener;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static void requestPermission(String[] permissions, PermissionListener listener) {
        sListener = listener;
        // Fails with a NullPointerException if no TPBaseActivity has resumed yet. A second request
        // made before the first is answered replaces the listener, so the first listener is never
        // called back.
        sActivity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = sListener;
        // A request of another code, or an answer after the process was restarted, has no listener.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // The listener is cleared before the callbacks run, so a repeated answer finds no listener
        // and returns. A callback that starts a new request also keeps its new listener.
        sListener = null;
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // This relies on grantResults being index-aligned with permissions. For example, {A, B}
        // with {GRANTED, DENIED} gives granted [A] and denied [B], calls granted(A) then
        // denied(B), then completes. Empty arrays lead only to onRequestComplete with two empty
        // lists.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
                listener.onPermissionGranted(permissions[i]);
            } else {
                denied.add(permissions[i]);
                listener.onPermissionDenied(permissions[i]);
            }
        }
        listener.onRequestComplete(granted, denied);
    }
}
