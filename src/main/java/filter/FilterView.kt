/*
 * Callbacks the filter presenter uses to update the dialog: the city text, the whole category list
 * or one row, opening city search, and returning the final selection.
 */
package filter

import app.mvp.view.BaseView
import app.skills.model.SkillCategory

interface FilterView : BaseView {

    fun openCityDialog(city: String?)

    fun notifyItemChanged(position: Int)

    fun showCity(city: String?)

    fun showCategories(categories: List<SkillCategory>)

    fun returnSelection(categoryId: Int?, city: String?)

}
