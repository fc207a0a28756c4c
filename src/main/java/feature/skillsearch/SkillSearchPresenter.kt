package feature.skillsearch

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.search2.ResultKind
import app.search2.SearchResultItem
import app.skills.model.Skill
import app.skills.model.SkillCategory

// Presenter interface
interface SkillSearchPresenter<T : BaseView> : BasePresenter<T> {
    /**
     * Null when the fragment was created without a "categories" argument.
     */
    fun setCategories(categories: ArrayList<SkillCategory>?)

    fun loadSkills()

    fun onCategorySelected(item: SearchResultItem)

    fun onServiceSelected(skill: Skill)

    /**
     * The Boolean named position carries the cell's selected state from ServiceCellPressListener.
     */
    fun onSkillSelected(skill: Skill?, position: Boolean)

    fun onTypeChanged(type: ResultKind)

    fun onQueryChanged(query: String)

    /**
     * count may be null. It comes straight from the first element of the selection event pair.
     */
    fun onSearchResult(isSkill: Boolean, count: Int?)

    fun onEmptyState()

    fun resetSearch()

    /** The host's filter sheet was closed: the skills list is shown again as it stands. */
    fun onFilterClosed()
}
