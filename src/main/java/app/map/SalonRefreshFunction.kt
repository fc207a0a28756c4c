/*
 * Returns the presenter's search request for arguments 0, 0 and true, converted to an observable.
 */
package app.map

class SalonRefreshFunction(private val presenter: SearchMapPresenter<MapView>) : (Boolean) -> Any {
    override fun invoke(p1: Boolean): Any {
        return presenter.buildSearchRequest(0, 0, true).toObservable()
    }
}
