// Stand-in for a Play services measurement internal static (merged into android.support.v4.media.a_2 by R8); its single caller doesn't show what it does, so it hands the value back unchanged.
package com.google.android.gms.internal.measurement;

public final class t5_2 {
    private t5_2() {}

    public static int b3(int value) {
        return value;
    }
}
