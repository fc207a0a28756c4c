/*
 * Presenter contract that the search dialog calls on sheet drags, Apply presses, result updates
 * and tab changes.
 */
package app.fragments

import app.base.BasePresenter
import app.mvp.view.BaseView

interface SearchPresenter<T : BaseView> : BasePresenter<T> {

    fun expandAfterSearch()

    fun onApplyClicked()

    fun setHasResults(hasResults: Boolean)

    fun onTabSelected(position: Int)
}
