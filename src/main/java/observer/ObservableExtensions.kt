package observer

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Fire-and-forget subscription: errors are only passed to Timber.e and never reach a view.
 */
fun <T> Observable<T>.subscribe(action: (T) -> Unit) {
    subscribe(object : Observer<T> {
        override fun onSubscribe(d: Disposable) { }
        override fun onError(e: Throwable) {
            Timber.e(e)
        }
        override fun onComplete() {}
        override fun onNext(value: T) {
            action(value)
        }
    })
}
