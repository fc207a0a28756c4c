// Stand-in for Crashlytics' native crash hook, merged into TaggedCallback by R8: no native crash component exists here; it keeps the component once one is handed over.
package com.google.firebase.crashlytics.internal

import com.google.firebase.inject.Provider

class CrashlyticsNativeComponentDeferredProxy {
    @Volatile
    var nativeComponent: Any? = null
        private set

    fun onNativeComponentAvailable(provider: Provider<*>) {
        nativeComponent = provider.get()
    }
}
