// Stand-in for Firebase's deferred dependency types (see com.google.firebase.crashlytics.AnalyticsDeferredProxy): a value handed to a handler once it is available.
package com.google.firebase.inject

fun interface Provider<T> {
    fun get(): T
}

fun interface Deferred<T> {
    fun whenAvailable(handler: DeferredHandler<T>)

    fun interface DeferredHandler<T> {
        fun handle(provider: Provider<T>)
    }
}
