package feature.skillsearch

import app.mvp.view.BaseView
import app.search2.ResultKind
import app.skills.model.SkillCategory
import ui.model.ExpandableCategory

/**
 * The skill search tab as SkillSearchPresenter2 drives it: the category list, the search field's
 * icons, progress, and what it hands back to the search sheet.
 */
interface SkillSearchView : BaseView {
    fun setSkillsList(items: ArrayList<ExpandableCategory>)
    fun updateCategories(categories: ArrayList<ListRow>)
    fun refreshSkills()
    fun scrollToTop()
    fun setLoading(isLoading: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun setClearIconVisible(visible: Boolean)
    fun setSearchIconVisible(visible: Boolean)
    fun notifyFilterChanged(isFilterActive: Boolean)
    fun showTutorialDialog()

    /** Opens the master with this id. */
    fun showMessage(msgRes: Int)

    /** Opens the salon with this id. */
    fun showErrorMessage(msgRes: Int)
    fun onTypeSelected(type: ResultKind)
    fun deliverResults(categories: ArrayList<SkillCategory>)
}
