package app.salon.register

import app.async.MultiTaskHandler
import io.reactivex.schedulers.Schedulers

class SearchMetroFunction(
    private val view: RegisterSalonPresenter<*>
) : (String) -> Any {
    /**
     * The typed address is localized before the metro station search runs.
     */
    override fun invoke(t: String): Any {
        val query = view.localizeAddress(t)
        val stations = view.salonRepository.metroRepository.searchMetro(query, null, false)
            .subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.newThread())
        return stations.onErrorReturn(MultiTaskHandler(4)).toObservable()
    }
}
