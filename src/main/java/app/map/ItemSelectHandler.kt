/*
 * Passes a selected item, cast to FilterType, to the presenter; any other type throws.
 */
package app.map

class ItemSelectHandler(private val fragment: SearchFragment) : (@JvmSuppressWildcards Any) -> Unit {
    override fun invoke(data: Any) {
        fragment.presenter.onItemSelected(data as FilterType)
    }
}
