/*
 * Reads the login flag from PrefUtil's file under account_logged, which counts as false until
 * something stores it. Listeners live in one static list shared by the whole process.
 */
package com.daltedex.dialer.base.account;

import java.util.ArrayList;
import java.util.List;

import com.daltedex.dialer.base.pref.PrefUtil;

/** The login state, as stored in the app's preferences, and the account's listeners. */
public class AccountUtil
{
    private static final String KEY_LOGGED = "account_logged";
    private static final List<IAccountListener> sListeners = new ArrayList<IAccountListener>();

    public static boolean isLogged() {
        return PrefUtil.getKeyBoolean(KEY_LOGGED, false);
    }

    public static void unregisterListener(IAccountListener listener) {
        // Removes the first entry equal to the listener. A listener that is not in the list leaves
        // the list unchanged.
        sListeners.remove(listener);
    }
}
