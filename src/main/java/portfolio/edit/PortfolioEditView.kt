/*
 * Declares the presenter for the edit screen, bound to a PortfolioEditContract view through
 * BasePresenter. The screen calls it to load a portfolio, show categories and tags, remove images,
 * preview a picked image and read back its current state.
 */
package portfolio.edit

import android.graphics.Bitmap
import app.base.BasePresenter
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType

interface PortfolioEditView<T : PortfolioEditContract> : BasePresenter<T> {
    fun showPortfolio(
        title: String?,
        portfolio: Portfolio?,
        fixedTags: List<SkillCategory>?,
        viewMode: PortfolioPresenterImpl.PortfolioViewMode,
        buttonTitle: String?,
        type: PortfolioType
    )

    fun showCategories(tags: List<SkillCategory>?)

    fun showSaveSuccess()

    fun hideProgress()
    fun showErrorMessage(message: String?)
    fun showPortfolioDetails(name: String?, year: Int, portfolio: Portfolio?, details: String?, position: Int?)
    fun removeImage(position: Int, image: PortfolioImage?)
    /**
     * The bitmap may be null, but the raw bytes are always passed.
     */
    fun showPreviewImage(bitmap: Bitmap?, byteArray: ByteArray)
    fun showTagsDialog()
    fun showLoading()
    /**
     * Returns null when no state is held, so callers must handle that case.
     */
    fun getState(): PortfolioState?
}
