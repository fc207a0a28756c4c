/*
 * Declares the view callbacks of the portfolio edit screen, on top of BaseView. A presenter calls
 * them to show the portfolio, its images, tags and categories, dialogs, errors and saving or
 * loading state, and to enable, disable, show or hide inputs and buttons. Which calls happen in
 * which order is up to the presenter.
 */
package portfolio.edit

import app.mvp.view.BaseView
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory

interface PortfolioEditContract : BaseView {
    fun showDeleteDialog()
    fun showEmptyState()
    fun closeScreen()
    fun hideLoading()
    fun showImageCount(count: Int)
    fun showNoImages()
    fun setInputEnabled(enabled: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun setSaveEnabled(enabled: Boolean)
    fun showCategoryList(categories: ArrayList<SkillCategory>)
    /**
     * The dialog text is nullable, here and in showNewImageDialog, so implementations must accept
     * null.
     */
    fun showEditImageDialog(string: String?)
    fun setPublishEnabled(enabled: Boolean)
    fun setTagsEnabled(enabled: Boolean)
    fun showPortfolio(portfolio: Portfolio?)
    fun showUnsavedChanges()
    fun showErrorMessage(string: String?)
    fun showImages(images: ArrayList<PortfolioImage>)
    fun setDeleteEnabled(enabled: Boolean)
    fun showTags(tagList: List<SkillCategory>)
    fun setSaveButtonVisible(enabled: Boolean)
    fun showImageSection()
    fun showNewImageDialog(string: String?)
    fun setAddImageEnabled(enabled: Boolean)
    fun showValidationError()
    fun showSaving()
}
