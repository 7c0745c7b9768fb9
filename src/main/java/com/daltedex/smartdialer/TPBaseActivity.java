/*
 * Each resume makes this activity the one PermissionUtil asks through, so the most recently
 * resumed subclass gets the next request. Every permission answer this activity receives, whatever
 * its request code, is passed on, and PermissionUtil ignores codes that are not its own.
 */
package com.daltedex.smartdialer;

import android.app.Activity;

import com.daltedex.permission.checker.PermissionUtil;

/**
 * The app's base activity. The one on screen is the one that asks for runtime permissions, and it
 * hands Android's answer back to PermissionUtil.
 */
public class TPBaseActivity extends Activity
{
    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtil.setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
