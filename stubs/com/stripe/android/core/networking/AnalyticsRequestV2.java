// Stand-in for Stripe's analytics request (the served Stripe SDK needs a newer androidx.core): only the
// comparator that R8 merged into the app's code under this name, ordering two values by their natural order.
package com.stripe.android.core.networking;

public final class AnalyticsRequestV2 {
    private AnalyticsRequestV2() {
    }

    @SuppressWarnings("unchecked")
    public static int a(Object first, Object second) {
        return ((Comparable<Object>) first).compareTo(second);
    }
}
