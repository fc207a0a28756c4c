package com.stripe.android.googlepaylauncher

/** The app's own salon fallback that R8 placed in this package: [app.booking.CachedSalonFallback]. */
typealias a_2 = app.booking.CachedSalonFallback
