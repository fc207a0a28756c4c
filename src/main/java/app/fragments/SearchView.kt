/*
 * View operations the search presenter calls: expand the sheet, animate the buttons, collect the
 * filters.
 */
package app.fragments

import app.mvp.view.BaseView

interface SearchView : BaseView {

    fun expandBottomSheet()

    fun animateButtons()

    fun resetFilters()
}
