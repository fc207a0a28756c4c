package app.salon.register

import app.async.MultiTaskHandler

class SearchMetroFunction(
    private val view: RegisterSalonPresenter<PlaceView>
) : (String) -> Any {
    /**
     * The typed address is localized before the metro station search runs.
     */
    override fun invoke(t: String): Any {
        val query = view.localizeAddress(t)
        val stations = view.salonRepository.metroRepository.searchMetro(query, null, false)
            .g(sl.a_2.c)
            .g(sl.a_2.d)
        return ml.j_2(stations, MultiTaskHandler(4)).h()
    }
}
