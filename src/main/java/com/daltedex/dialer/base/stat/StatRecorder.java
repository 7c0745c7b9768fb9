/*
 * Each event becomes one info log line under the StatRecorder tag: the path, a space, then the
 * map's toString. The three-argument form wraps its pair in a one-entry map.
 */
package com.daltedex.dialer.base.stat;

import java.util.Collections;
import java.util.Map;

import com.daltedex.base.tplog.TLog;

/** Records usage events. The stats server is not part of this code: each event is one log line. */
public class StatRecorder
{
    private static final String TAG = "StatRecorder";

    public static void record(String path, Map<String, Object> values) {
        TLog.i(TAG, path + " " + values);
    }

    public static void record(String path, String key, Object value) {
        record(path, Collections.singletonMap(key, value));
    }
}
