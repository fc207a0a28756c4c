/*
 * Holds the filter selection and drives FilterView. restoreSelection must run before
 * loadCategories, so that SelectedCategoryMarker can flag the preselected id in the new list
 * before CategoriesObserver stores it. After that, the selection is whichever category has
 * attached set, and applySelection returns its id together with the city.
 */
package filter

import app.base.BasePresenter2
import app.booking.MappedFunction
import app.booking.SearchUseCase
import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FilterPresenterImpl<T : FilterView> @Inject internal constructor(
        private val service: SearchUseCase,
        private val resourceManager: ResourceProvider
) : BasePresenter2<T>(null, resourceManager), FilterPresenter<T> {

    private var city: String? = null
    var categories: List<SkillCategory> = emptyList()
    var selectedCategoryId: Int? = null

    override fun openCitySearch() {
        view?.openCityDialog(city)
    }

    @Suppress("UNCHECKED_CAST")
    override fun loadCategories() {
        // Shows the city restored or set earlier before the categories arrive.
        view?.showCity(city)

        val single = service.skillsService
            .getCategories()
            .subscribeOn(Schedulers.newThread())

        // The list is marked on the background thread, because map comes before observeOn, and is
        // then delivered on the main thread to CategoriesObserver.
        single.map(MappedFunction(SelectedCategoryMarker(this as FilterPresenterImpl<FilterView>), 19)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(CategoriesObserver(this as FilterPresenterImpl<FilterView>, resourceManager, view))
    }

    override fun setCity(city: String?) {
        this.city = city

        view?.showCity(this.city)
    }

    override fun selectCategory(item: SkillCategory) {

        // Single-selection toggle. With A attached, tapping B clears A and attaches B, and both
        // rows are redrawn. Tapping A while it is attached only clears it, leaving nothing
        // selected.
        when (categories.find { it.attached }) {
            null -> {
                item.attached = true
                // A row is redrawn only if the item is found in categories; an indexOf result of
                // -1 is skipped.
                categories.indexOf(item).takeIf { it != -1 }?.let { view?.notifyItemChanged(it) }
            }
            else -> {
                val previousSelectedItem = categories.find { it.attached }
                previousSelectedItem?.attached = false
                categories.indexOf(previousSelectedItem).takeIf { it != -1 }?.let { view?.notifyItemChanged(it) }

                if (previousSelectedItem?.id != item.id) {
                    item.attached = true
                    categories.indexOf(item).takeIf { it != -1 }?.let { view?.notifyItemChanged(it) }
                }
            }
        }

    }

    override fun applySelection() {
        view?.returnSelection(categories.find { it.attached }?.id, city)
    }

    override fun restoreSelection(
            categoryId: Int?,
            city: String?
    ) {
        this.city = city
        // -1 means no category. Every other value, 0 included, is kept as given.
        this.selectedCategoryId = if (categoryId != null && categoryId == -1) {
            null
        } else {
            categoryId
        }
    }
}
