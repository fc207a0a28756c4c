// Stand-in for Crashlytics' component registrar, merged into CallbackHandler by R8: builds the (stand-in) FirebaseCrashlytics.
package com.google.firebase.crashlytics

class CrashlyticsRegistrar {
    fun buildCrashlytics(container: Any?): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
