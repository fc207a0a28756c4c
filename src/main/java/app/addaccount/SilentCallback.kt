/*
 * Observer that ignores completion, used where a result is dropped.
 */
package app.addaccount

import app.mvp.view.BaseView
import app.resources.ResourceProvider
import observer.ViewObserver

class SilentCallback(resources: ResourceProvider, view : BaseView?) :
    ViewObserver(resources, view) {
    override fun onComplete() {}
}
