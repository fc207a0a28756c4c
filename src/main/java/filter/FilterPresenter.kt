/*
 * The filter screen's presenter actions: restoring a preset selection, loading categories,
 * toggling one category, setting a city and returning the result.
 */
package filter

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.skills.model.SkillCategory

interface FilterPresenter<T : BaseView> : BasePresenter<T> {

    fun openCitySearch()

    fun loadCategories()

    fun setCity(city: String?)

    fun selectCategory(item: SkillCategory)

    fun applySelection()

    fun restoreSelection(categoryId: Int?, city: String?)

}
