// Stand-in for a Places SDK internal static (merged into android.support.v4.media.a_2 by R8); its single caller doesn't show what it does, so it hands the value back unchanged.
package com.google.android.libraries.places.internal;

public final class zzafm {
    private zzafm() {}

    public static int zzx(int value) {
        return value;
    }
}
