/*
 * Keeps the static flag in step with the activity's pause and resume. The flag is set after the
 * superclass call each time.
 */
package com.daltedex.dialer.base.account;

import com.daltedex.smartdialer.TPBaseActivity;

/**
 * The login screen. Signing in is a sign-in service that is not part of this code: this is a
 * plain screen that opens, started with the extras login_from and login_title_type.
 */
public class LoginActivity extends TPBaseActivity
{
    /** True while a LoginActivity is paused. */
    public static boolean sOnPause;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is shared by every instance, so whichever LoginActivity paused or resumed last
        // decides its value.
        sOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sOnPause = true;
    }
}
