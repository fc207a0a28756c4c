package app.ui.holder2

import app.map.FilterType
import io.reactivex.subjects.PublishSubject as ClickStream

/** The map's filter row that the filter click listeners act on. */
typealias MapScreen = SearchFilterViewHolder

/** A filter pick from the row, handed on to the map screen through the row's selection stream. */
class FilterPicks(private val selectionSubject: ClickStream<FilterType>) {
    fun onItemSelected(filter: FilterType) = selectionSubject.onNext(filter)
}
