/*
 * Declares the calls the grid presenter makes on its screen. Members with empty default bodies are
 * optional for implementers, while the rest must be implemented. Item notifications take positions
 * in the presenter's live lists.
 */
package portfolio.ui

import app.mvp.view.BaseView
import app.portfolio.model.Portfolio
import app.search2.ResultKind
import com.selbenia.feelqueen.ui.fragments.portfolio_grid.ImageSourceType
import java.util.ArrayList

interface PortfolioGridView : BaseView {
    fun notifyWorkplaceItemChanged(i: Int)
    fun notifyItemRemoved(i: Int)
    fun openImageSourceDialog(imageSourceType: ImageSourceType?, serviceProviderType: ResultKind?)
    fun notifyWorkplaceItemRemoved(i: Int)
    fun onWorkplaceAddAllowed(){}
    fun onLastItemRemoved(){}
    fun onWorkplaceLimitReached(){}
    fun updateWorkplaceMode(){}
    fun setWorkplaceAddVisible(visible: Boolean){}
    fun setWorkplaceEmptyVisible(visible: Boolean){}
    fun notifyItemChanged(i: Int)
    /**
     * Receives the presenter's own list instance and the clicked position within it.
     */
    fun openItemDetails(items: ArrayList<Portfolio>, itemIndex: Int)
    /**
     * The presenter passes either an id for a self view or a full portfolio otherwise, never both.
     */
    fun setPortfolioResult(portfolioId: Int?, serviceProviderType: ResultKind?, portfolio: Portfolio?)
    fun openImageSource(imageSourceType: ImageSourceType?, serviceProviderType: ResultKind?)
    fun showItems(items: ArrayList<Portfolio>, isSelfView: Boolean)
    fun notifyItemInserted()
    fun setLoading(value: Boolean)
    fun showEmptyPlaceholder(show: Boolean)
    fun showWorkplaceRequirements(){}
    fun showItemsList(show: Boolean){}
    fun showEmptyAddHint(show: Boolean){}
    fun showWorkplaceItems(items: ArrayList<Portfolio>, isSelfView: Boolean){}
    fun setSaving(value: Boolean)
    /** The whole portfolio list changed. */
    fun notifyDataSetChanged()
}
