/*
 * Holds one provider's portfolio entries in two in-memory lists, workplace entries and all others,
 * and drives a grid view from them. setServiceProviderType has to run before setServiceProviderId,
 * because the self-view check and the fallback id both read the provider type. loadData runs a
 * repository query on the io scheduler and hands the result, on the main thread, to
 * PortfolioLoadCallback. Clicks record a selected index that onPortfolioPicked and onEditCancelled
 * later use to replace or remove that entry. isInitialState picks which image-source path an
 * upload request takes.
 */
package portfolio.ui

import app.base.BasePresenter2
import app.booking.SkillMergeTask
import app.portfolio.model.Portfolio
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.ui.dialog.ViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.selbenia.feelqueen.ui.fragments.portfolio_grid.ImageSourceType
import javax.inject.Inject
import md.CategoryMapper

import io.reactivex.schedulers.Schedulers
class PortfolioGridPresenter<T : PortfolioGridView> @Inject constructor(
    val repositories: SkillMergeTask,
    val resManager: ResourceProvider,
    val userPrefsManager: LoginPrefs,
) : BasePresenter2<T>(null, resManager), PortfolioPresenter<T> {
    /**
     * -1 means no id was given; setServiceProviderId replaces it with the logged-in user or salon
     * id.
     */
    var providerId = -1

    // Plain field, so no generated setter clashes with setServiceProviderType()
    @JvmField
    var serviceProviderType = ResultKind.USER
    /**
     * Computed in setServiceProviderId; it decides click handling, the empty-state flags and which
     * query loadData runs.
     */
    var isSelfView: Boolean = false
    /**
     * Set by retry or loadMorePortfolios just before requestImageUpload; createPortfolio passes
     * whatever value was last set, null until then.
     */
    var imageSourceType: ImageSourceType? = null

    /**
     * Both lists are public so PortfolioListUpdater and PortfolioLoadSubscriber can read and
     * refill them; the view receives these same instances.
     */
    val items = ArrayList<Portfolio>()
    val workplaceItems = ArrayList<Portfolio>()
    /**
     * -1 means no selection; a click sets it, and onEditCancelled or onPortfolioPicked consume it
     * and reset it to -1.
     */
    private var selectedItemIndex: Int = -1
    private var selectedWorkplaceIndex: Int = -1
    /**
     * onAddPortfolioRequested sets this to false and onAddWorkplaceRequested sets it back to true.
     */
    private var isInitialState: Boolean = true

    /**
     * Only appends, keeping input order within each list, so callers must clear both lists first
     * or entries are duplicated.
     */
    fun distributeItems(listItems: List<Portfolio>) {
        listItems.forEach { portfolio ->
            if (PortfolioType.fromStr(portfolio.type) == PortfolioType.WORKPLACE) {
                workplaceItems.add(portfolio)
            } else {
                items.add(portfolio)
            }
        }
    }

    fun publishItems() {
        view?.showItems(items, isSelfView)
        view?.showWorkplaceItems(workplaceItems, isSelfView)
        refreshEmptyState()
    }

    /**
     * As with workplaces, a self view gets the add panel and any other view the empty placeholder.
     * The add button is shown only for a non-empty self view.
     */
    fun refreshEmptyState() {
        // Example: a self view with no items shows the add hint only; another user's view with
        // three items turns all three flags off, since the list flag needs a self view.
        val portfoliosEmpty = items.isEmpty()
        view?.showEmptyPlaceholder(portfoliosEmpty && !isSelfView)
        view?.showEmptyAddHint(portfoliosEmpty && isSelfView)
        view?.showItemsList(!portfoliosEmpty && isSelfView)

        // Example: an empty self view sets the workplace empty flag true and the add flag false;
        // an empty view of someone else gets the reverse.
        val workplaceEmpty = workplaceItems.isEmpty()
        view?.setWorkplaceEmptyVisible(workplaceEmpty && isSelfView)
        view?.setWorkplaceAddVisible(workplaceEmpty && !isSelfView)
    }

    /**
     * firstOrError takes the first emission and signals an error if the source completes without
     * one; subscribeOn moves the query to the io scheduler.
     */
    fun loadItems(): Single<List<Portfolio>> {
        when (serviceProviderType) {
            ResultKind.USER -> return repositories.fqRepository.listPinnedBookmarks(providerId)
                .firstOrError().subscribeOn(Schedulers.io())

            else -> return repositories.fqRepository.countBookmarks(providerId)
                .firstOrError().subscribeOn(Schedulers.io())
        }
    }

    /**
     * Exactly one of id and object is passed: the id for a self view, the whole portfolio
     * otherwise.
     */
    fun selectPortfolio(portfolio: Portfolio) {
        if (isSelfView) {
            view?.setPortfolioResult(portfolio.id, serviceProviderType, null)
        } else {
            view?.setPortfolioResult(null, serviceProviderType, portfolio)
        }
    }

    /**
     * Must be called before setServiceProviderId, which reads this type.
     */
    override fun setServiceProviderType(type: ResultKind) {
        serviceProviderType = type
    }

    override fun setServiceProviderId(providerId: Int?) {
        // Example: null with USER gives -1, so isSelfView is true and providerId becomes the
        // logged-in user id; 42 with SALON while the logged-in salon id is 42 is also a self view
        // and keeps 42.
        this.providerId = providerId ?: -1
        isSelfView = this.providerId == -1
                || (serviceProviderType == ResultKind.USER
                && this.providerId == userPrefsManager.getLoggedInUserId())
                || (serviceProviderType == ResultKind.SALON
                && this.providerId == userPrefsManager.getLoggedInSalonId())
        // Runs after isSelfView is computed, so an id of -1 always counts as a self view even
        // though it is then replaced.
        if (this.providerId == -1) {
            this.providerId = when (serviceProviderType) {
                ResultKind.SALON -> userPrefsManager.getLoggedInSalonId()
                else -> userPrefsManager.getLoggedInUserId()
            }
        }
    }

    private fun requestImageUpload() {
        // Outside the initial state the requirements dialog is skipped
        if (isInitialState) {
            // Defaults to true until createPortfolio stores false, after which initial-state
            // requests go straight to the image-source dialog.
            val show = repositories.settingsPrefsManager.getBoolean("is_show_work_place_requirements", true)
            if (show) {
                view?.showWorkplaceRequirements()
            } else {
                view?.openImageSourceDialog(imageSourceType, serviceProviderType)
            }
        } else {
            view?.openImageSource(imageSourceType, serviceProviderType)
        }
    }

    override fun loadData() {
        // The loading indicator is turned off before the request starts.
        view?.setLoading(false)
        dispatchState(ViewState.PANEL)
        // A self view ignores providerId: USER lists all bookmarks without an id, and other kinds
        // query by the logged-in salon id; any other view queries by providerId through loadItems.
        val loader = if (isSelfView) {
            val salonId = userPrefsManager.getLoggedInSalonId()
            when (serviceProviderType) {
                ResultKind.USER -> repositories.fqRepository.listAllBookmarks()
                    .firstOrError().subscribeOn(Schedulers.io())
                else -> repositories.fqRepository.listBookmarks(salonId)
                    .firstOrError().subscribeOn(Schedulers.io())
            }
        }
        else loadItems()
        // The view passed to the callback is the one attached at the moment of this call.
        loader.observeOn(AndroidSchedulers.mainThread()).subscribe(PortfolioLoadCallback(this, resManager, view))
    }

    override fun retry() {
        // Both this and loadMorePortfolios only choose the image source and then follow the same
        // requestImageUpload path.
        imageSourceType = ImageSourceType.TAKE_PHOTO
        requestImageUpload()
    }

    override fun loadMorePortfolios() {
        imageSourceType = ImageSourceType.FROM_GALLERY
        requestImageUpload()
    }

    override fun createPortfolio() {
        // Stored as false, so later initial-state upload requests skip the requirements dialog.
        repositories.settingsPrefsManager.putBoolean("is_show_work_place_requirements", false)
        view?.openImageSourceDialog(imageSourceType, serviceProviderType)
    }

    override fun onAddPortfolioRequested() {
        isInitialState = false
        view?.updateWorkplaceMode()
    }

    /**
     * In a self view the index is recorded even when out of range, but selection happens only for
     * an existing entry.
     */
    override fun onWorkplaceItemClicked(index: Int) {
        if (isSelfView) {
            selectedWorkplaceIndex = index
            workplaceItems.getOrNull(index)?.let {
                selectPortfolio(it)
            }
        } else {
            view?.openItemDetails(workplaceItems, index)
        }
    }

    override fun onAddWorkplaceRequested() {
        isInitialState = true
        view?.updateWorkplaceMode()
    }

    /**
     * Regular items are checked first, so if both indices are set, only the item is removed and
     * the workplace index stays. Example: index 2 of three items removes it, calls
     * notifyItemRemoved(2) and resets to -1. The index must still be in range, or removeAt throws.
     */
    override fun onEditCancelled() {
        if (selectedItemIndex != -1) {
            items.removeAt(selectedItemIndex)
            if (items.isNotEmpty()) {
                view?.notifyItemRemoved(selectedItemIndex)
            } else {
                view?.onLastItemRemoved()
            }
            selectedItemIndex = -1
        } else if (selectedWorkplaceIndex != -1) {
            workplaceItems.removeAt(selectedWorkplaceIndex)
            if (workplaceItems.isNotEmpty()) {
                view?.notifyWorkplaceItemRemoved(selectedWorkplaceIndex)
            } else {
                view?.onWorkplaceLimitReached()
            }
            selectedWorkplaceIndex = -1
        }
        // Runs even when nothing was selected, so the empty-state flags are always recomputed.
        refreshEmptyState()
    }

    override fun onPortfolioSaved(portfolio: Portfolio?) {
        // A null portfolio is ignored; the images field is overwritten before the entry is
        // inserted at the front of its list.
        portfolio?.let {
            it.images = CategoryMapper.V1
            if (PortfolioType.fromStr(it.type) == PortfolioType.WORKPLACE) {
                workplaceItems.add(0, it)
                refreshEmptyState()
                // Counted after the insert: with two existing workplaces the new one makes three,
                // so the limit is reported.
                if (workplaceItems.size < 3) {
                    view?.onWorkplaceAddAllowed()
                } else {
                    view?.onWorkplaceLimitReached()
                }
            } else {
                items.add(0, it)
                refreshEmptyState()
                view?.notifyItemInserted()
            }
        }
    }

    override fun onPortfolioItemClicked(index: Int) {
        // Stored before the bounds check, so an out-of-range index is still remembered for
        // onEditCancelled and onPortfolioPicked.
        selectedItemIndex = index
        val item = items.getOrNull(index)
        if (item != null) {
            if (isSelfView) {
                selectPortfolio(item)
            } else {
                view?.openItemDetails(items, index)
            }
        }
    }

    override fun onPortfolioPicked(portfolio: Portfolio?) {
        portfolio?.let {
            it.images = CategoryMapper.V1
            if (PortfolioType.fromStr(it.type) == PortfolioType.WORKPLACE) {
                val id = it.id
                // Example: with no selection and id 7 at position 1, position 1 is replaced and
                // notifyWorkplaceItemChanged(1) fires; no matching id leaves the list unchanged.
                val index = if (selectedWorkplaceIndex != -1) selectedWorkplaceIndex else workplaceItems.indexOfFirst { p -> p.id == id }
                if (index != -1) {
                    workplaceItems[index] = it
                    view?.notifyWorkplaceItemChanged(index)
                }
                selectedWorkplaceIndex = -1
            } else {
                val id = it.id
                val index = if (selectedItemIndex != -1) selectedItemIndex else items.indexOfFirst { p -> p.id == id }
                if (index != -1) {
                    items[index] = it
                    view?.notifyItemChanged(index)
                }
                selectedItemIndex = -1
            }
        }
    }
}
