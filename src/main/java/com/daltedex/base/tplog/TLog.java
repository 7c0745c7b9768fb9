/*
 * Thin static wrappers over android.util.Log. The class overload uses the class's simple name as
 * the tag, and e builds its message with String.format first.
 */
package com.daltedex.base.tplog;

import android.util.Log;

public class TLog
{
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public static void printStackTrace(Throwable e) {
        Log.e("TLog", Log.getStackTraceString(e));
    }
}
