// Stand-in for Crashlytics' analytics hook (see FirebaseCrashlytics): no analytics connector exists here, so breadcrumbs stay local; it keeps the connector once one is handed over.
package com.google.firebase.crashlytics

import com.google.firebase.inject.Provider

class AnalyticsDeferredProxy {
    @Volatile
    var analyticsConnector: Any? = null
        private set

    fun onAnalyticsConnectorAvailable(provider: Provider<*>) {
        analyticsConnector = provider.get()
    }

    private val breadcrumbHandlers = java.util.concurrent.CopyOnWriteArrayList<com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler>()

    /** Keeps the handler; with no analytics connector no breadcrumb reaches it. */
    fun registerBreadcrumbHandler(handler: com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler) {
        breadcrumbHandlers.add(handler)
    }
}
