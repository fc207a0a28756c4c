/*
 * View calls that the search pipeline makes to toggle visibility, scroll and show results.
 */
package search

import app.domain.location.MetroLine
import app.mvp.view.BaseView

interface SearchView : BaseView {
    fun setListVisible(visible: Boolean)
    fun setEmptyVisible(visible: Boolean)
    fun scrollToTop()
    fun showResults(results: List<MetroLine>)
}
