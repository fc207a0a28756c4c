package advert

import app.model.CalendarWorkTime
import app.mvp.view.BaseView
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import java.time.LocalDateTime

/**
 * Screen contract for advert creation; AdvertCreatePresenter, AdvertSortTask and
 * AdvertListCallback drive it through their view reference.
 */
interface AdvertSortView : BaseView {
    fun hideKeyboard()
    fun setEmptyVisible(visible: Boolean)
    fun setListVisible(visible: Boolean)
    fun setRefreshing(refreshing: Boolean)
    fun setSwipeEnabled(enabled: Boolean)
    fun showNoResults()
    fun showEmptyState()
    fun setMoreEnabled(enabled: Boolean)
    fun setLoadingVisible(visible: Boolean)
    fun clearAdverts()
    fun showItemAt(items: ArrayList<AdvertOption>, position: Int)
    fun showTitle(title: String?)
    fun showSubtitle(subtitle: String)
    fun showFilter(image: PortfolioImage?)
    /**
     * Takes a mutable ArrayList, unlike showCategoryItems.
     */
    fun updateCategories(categoryList: ArrayList<SkillCategory>?)
    fun showCategoryItems(categoryList: List<SkillCategory>)
    fun setFilterEnabled(enabled: Boolean)
    fun setSaveEnabled(enabled: Boolean)
    fun showAdvertOption(option: AdvertOption, enabled: Boolean)
    fun showSlotDate(selectedDate: LocalDateTime?, workTime: CalendarWorkTime)

    /** The advert's image area: the image, its remove button, or the add button. */
    fun setImageVisible(visible: Boolean) = setMoreEnabled(visible)
    fun setImage(image: PortfolioImage?) = showFilter(image)
    fun setRemoveImageVisible(visible: Boolean) = setRefreshing(visible)
    fun setAddImageVisible(visible: Boolean) = setSwipeEnabled(visible)

    /** The categories block: empty notice, chosen categories, edit button. */
    fun setEmptyCategoriesVisible(visible: Boolean) = setEmptyVisible(visible)
    fun setSelectedCategoriesVisible(visible: Boolean)
    fun setEditCategoriesVisible(visible: Boolean) = setLoadingVisible(visible)

    /** Drops the progress of the previous request (as BaseView.clearError does). */
    fun clearError() = showText(null)

    /** The chosen date and time, written on the date button. */
    fun showError(date: String)
}
