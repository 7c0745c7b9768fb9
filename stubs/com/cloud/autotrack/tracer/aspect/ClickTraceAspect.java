/*
 * Stand-in for the auto-track SDK's click aspect: it logs each traced click, then proceeds, so
 * the click reaches its handler. The SDK's upload of events is not rebuilt.
 */
package com.cloud.autotrack.tracer.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class ClickTraceAspect {

    private static final ClickTraceAspect INSTANCE = new ClickTraceAspect();

    public static ClickTraceAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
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
