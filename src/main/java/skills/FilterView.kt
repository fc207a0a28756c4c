package skills

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.skills.model.SalonSkills
import app.skills.model.Skill

/**
 * Presenter-side filter actions: the fragment forwards user input here, and display calls go back
 * to the view.
 */
interface FilterView<V : BaseView> : BasePresenter<V> {
    fun clearResults()
    fun openProduct(skills: Skill)
    fun resetFilters()
    fun setSearchQuery(query: String)
    fun setRangeFilter(min: Int, max: Int, enabled: Boolean)
    fun toggleFavorite(skills: Skill)
    fun updateFilterParams(displayCount: Int, minValue: Int, maxValue: Int, createdAt: Double)
    fun showBrand(brand: SalonSkills?)
    fun showCategory(category: SalonSkills?)
    fun showEmptyState()
    fun showErrorMessage(errorCode: Int, errorMessage: String)
    fun showPriceRange(min: Int, max: Int)
    fun showSortOrder(sortOrder: Int?)

    /** The provider whose skills the screen edits (its id and type), as the fragment's arguments give them. */
    fun ensureAttachedGroup(id: Int, type: String?)

    /** Saves the skills chosen on the screen for the provider. */
    fun saveSkills()

    /** The registration's Next: the chosen skills are saved the same way. */
    fun proceed() = saveSkills()
}
