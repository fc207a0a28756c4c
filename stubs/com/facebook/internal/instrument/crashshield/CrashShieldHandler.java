// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): remembers which objects threw, so
// that their code is skipped afterwards.
package com.facebook.internal.instrument.crashshield;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShieldHandler {
    private static final Set<Object> crashing = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashShieldHandler() {
    }

    public static boolean isObjectCrashing(Object o) {
        return crashing.contains(o);
    }

    public static void handleThrowable(Object o, Throwable e) {
        crashing.add(o);
        Log.w("CrashShieldHandler", "Disabled after a failure: " + o, e);
    }
}
