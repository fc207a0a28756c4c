// Stand-in for Crashlytics' breadcrumb hooks (see com.google.firebase.crashlytics.AnalyticsDeferredProxy): a source hands each breadcrumb to the handler registered with it.
package com.google.firebase.crashlytics.internal.breadcrumbs

fun interface BreadcrumbHandler {
    fun handleBreadcrumb(breadcrumb: String)
}

fun interface BreadcrumbSource {
    fun registerBreadcrumbHandler(handler: BreadcrumbHandler)
}
