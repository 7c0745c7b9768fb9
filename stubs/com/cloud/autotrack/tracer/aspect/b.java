/*
 * Stand-in for the auto-track SDK's click aspect: it logs each traced click, then proceeds, so
 * the click reaches its handler. The SDK's upload of events is not rebuilt.
 */
package com.cloud.autotrack.tracer.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class b {

    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public Object a(ProceedingJoinPoint joinPoint) {
        Log.i("AutoTrack", "click " + joinPoint.toLongString());
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
