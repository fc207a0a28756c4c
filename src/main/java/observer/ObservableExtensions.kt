package observer

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Fire-and-forget subscription: errors are only passed to hs.a_2.c and never reach a view.
 */
fun <T> Observable<T>.subscribe(action: (T) -> Unit) {
    d(object : Observer<T> {
        override fun a(d: Disposable) { }
        override fun b(e: Throwable) {
            hs.a_2.c(e)
        }
        override fun c() {}
        override fun f(value: T) {
            action(value)
        }
    })
}
