/*
 * Observes a single count result. The subscription and the count are both ignored; on success, the
 * presenter's view, if any, shows the presenter's bitmap cache.
 */
package app.calendar2

import app.resources.ResourceProvider
import observer.ViewResultObserver
import io.reactivex.disposables.Disposable

class RefreshBitmapsTask(private val presenterRef: CalendarPresenter2<*>,
                         schedulers: ResourceProvider,
                         view: CalendarView?
) : ViewResultObserver<Int>(schedulers, view) {

    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(count: Int) {
        presenterRef.view?.showImages(presenterRef.bitmapCache)
    }
}
