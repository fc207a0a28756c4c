// Stand-in for a Play Billing internal static (an immutable-set factory R8 merged into the app's
// analytics/events/AppEventLogger): the set of the given elements, in their order, unmodifiable.
package com.google.android.gms.internal.play_billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class w3_2 {
    private w3_2() {}

    public static <E> Set<E> H(E[] elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
    }
}
