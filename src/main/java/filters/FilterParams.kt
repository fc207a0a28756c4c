package filters

import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.time.LocalDateTime

/**
 * What the map search's filter bar shows: the search text, the chosen date (and its text), the
 * metro station, the "at client" flag, the chosen price categories and whether any filter differs
 * from its default (toggled). SearchMapPresenter keeps one and hands it to the view.
 */
class FilterParams(
    val currency: FQCurrency,
    var searchText: String? = null,
    var date: LocalDateTime? = null,
    var dateText: String? = null,
    var metroStationName: String? = null,
    var hasMetroStation: Boolean = false,
    var atHome: Boolean = false,
    var services: ArrayList<Int> = ArrayList(),
    var toggled: Boolean = false,
    var selectedAll: Boolean = false
)
