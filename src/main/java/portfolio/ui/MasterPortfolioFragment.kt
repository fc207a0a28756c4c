/*
 * Shows a service provider's portfolio in a two-column grid and their workplace photos in a
 * three-column grid, both drawn by PortfolioAdapter and driven by an injected PortfolioPresenter
 * that treats this fragment as its PortfolioGridView. onAttach must run first: it attaches the
 * view and passes the provider type and id from the arguments written by Factory. onViewCreated
 * then builds both grids and calls loadData. Adapter clicks flow through throttled handler classes
 * back into the presenter, and the presenter calls the view methods below to swap lists, toggle
 * panels and open dialogs or the new-portfolio screen. Results from that screen return through
 * onActivityResult, and changes to either list are reported to the host activity when it
 * implements PortfolioFragmentHost.
 */
package portfolio.ui

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.dialogs.SelectImageFragment
import app.dialogs.WorkplaceRequirementsFragment
import navigation.ActivityFinder
import app.portfolio.model.Portfolio
import app.search2.ResultKind as PanelType
import app.strings.DateConverter
import app.ui.adapter.PortfolioAdapter
import app.ui.base.BaseFragment
import app.ui.portfolio.PortfolioDialogFragment
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.selbenia.feelqueen.ui.fragments.portfolio_grid.ImageSourceType
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_master_portfolio.*
import observer.subscribe
import ui.spacing.GridSpacingDecoration

/**
 * Implements both dialog listener interfaces so the requirements and image source dialogs, which
 * get this fragment as their target, can call back into it.
 */
class MasterPortfolioFragment : BaseFragment(), PortfolioGridView,
    WorkplaceRequirementsFragment.OnRequirementsDismissedListener,
    SelectImageFragment.OnImageSourceListener {

    /**
     * Replaced from the component in onAttach when one exists; every action and handler below
     * reaches this field, so none of them may run before onAttach.
     */
    @Inject
    lateinit var presenter: PortfolioPresenter<PortfolioGridView>

    /**
     * Both adapters are created in onViewCreated and stay null until then, so presenter calls that
     * arrive earlier skip their updates without effect.
     */
    private var portfolioAdapter: PortfolioAdapter? = null
    private var workplaceAdapter: PortfolioAdapter? = null
    /**
     * Pixel widths computed once in onViewCreated and handed to the adapters as item sizes.
     */
    private var portfolioItemWidth = 0
    private var workplaceSpanWidth = 0
    /**
     * Set only when the attaching context implements PortfolioFragmentHost, and cleared in
     * onDetach so the activity is not held after detaching.
     */
    private var host: PortfolioFragmentHost? = null

    override fun getLayoutId(): Int = R.layout.fragment_master_portfolio

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as? PortfolioFragmentHost
        // When no component is available, the presenter keeps whatever value was injected before.
        component?.let { presenter = it.portfolioPresenter }
        // Attaching first means the presenter already holds this view when the type and id setters
        // below run.
        presenter.attachView(this)
        val typeValue = arguments?.getString(KEY_SERVICE_PROVIDER_TYPE)
        // Falls back to USER when the argument is missing or matches no ResultKind value.
        val panelType = PanelType.values().firstOrNull { it.value == typeValue } ?: PanelType.USER
        presenter.setServiceProviderType(panelType)
        // Yields null when the fragment has no arguments, and -1 when the arguments lack the id
        // key.
        presenter.setServiceProviderId(arguments?.getInt(KEY_SERVICE_PROVIDER_ID, -1))
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Item widths for the two-column portfolio grid and the three-column workplace grid
        val screenWidth = DateConverter.screenWidth(context) -
                context.getDimensionAttribute(R.dimen.padding_default)
        // For example, with a 1080 px screen, padding_default of 32 and padding_medium_16 of 48,
        // this gives (1048 - 96) / 2 = 476; toInt drops any fraction.
        portfolioItemWidth = (
                (screenWidth - context.getDimensionAttribute(R.dimen.padding_medium_16) * 2) / 2.0
                ).toInt()
        // Starts from the full screen width rather than the padded value above; on 1080 px with
        // padding_small_8 of 24 and padding_medium_16 of 48, this gives (1080 - 48 - 96) / 3 =
        // 312.
        workplaceSpanWidth = (
                (DateConverter.screenWidth(context) -
                        context.getDimensionAttribute(R.dimen.padding_small_8) * 2 -
                        context.getDimensionAttribute(R.dimen.padding_medium_16) * 2) / 3.0
                ).toInt()

        val portfolioContext = context
        if (portfolioContext != null) {
            recyclerPortfolios?.layoutManager = GridLayoutManager(portfolioContext, 2)
            recyclerPortfolios?.setHasFixedSize(true)
            portfolioAdapter = PortfolioAdapter(portfolioContext, portfolioItemWidth, 0)
            recyclerPortfolios?.adapter = portfolioAdapter
            recyclerPortfolios?.addItemDecoration(
                GridSpacingDecoration(
                    2,
                    context.getDimensionAttribute(R.dimen.padding_medium_16),
                    false
                )
            )
            // ofType keeps only boxed Int emissions, and throttleFirst passes the first click and
            // drops any others within the following second, so a quick double tap reaches the
            // presenter once.
            portfolioAdapter?.itemClicks?.ofType(Int::class.javaObjectType)?.let {
                it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
                    PositionClickHandler(this)
                )
            }
            // Add-tile clicks get the same one-second throttle and then run addPortfolioAction.
            portfolioAdapter?.addClicks?.ofType(Boolean::class.javaObjectType)?.let {
                it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
                    RefreshHandler(this)
                )
            }
        }

        val workplaceContext = context
        if (workplaceContext != null) {
            // Mirrors the portfolio grid setup, but with three columns, the narrower spacing and
            // the workplace handlers.
            recyclerWorkplace?.layoutManager = GridLayoutManager(workplaceContext, 3)
            recyclerWorkplace?.setHasFixedSize(true)
            workplaceAdapter = PortfolioAdapter(workplaceContext, workplaceSpanWidth, 1)
            recyclerWorkplace?.adapter = workplaceAdapter
            recyclerWorkplace?.addItemDecoration(
                GridSpacingDecoration(
                    3,
                    context.getDimensionAttribute(R.dimen.padding_small_8),
                    false
                )
            )
            workplaceAdapter?.itemClicks?.ofType(Int::class.javaObjectType)?.let {
                it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
                    PortfolioPositionHandler(this)
                )
            }
            workplaceAdapter?.addClicks?.ofType(Boolean::class.javaObjectType)?.let {
                it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
                    ReloadHandler(this)
                )
            }
        }

        // Several views share one action, so the empty-state panels and the add button trigger the
        // same presenter request.
        setOnClickListeners(addWorkplaceAction, panelAddFirstWorkplace)
        setOnClickListeners(addPortfolioAction, panelAddFirstPortfolio, btnAddPortfolio)
        setOnClickListeners(retryAction, btnRetry)

        // Called last so that any data the presenter publishes lands in adapters that already
        // exist.
        presenter.loadData()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_PORTFOLIO_CAPTURE -> if (resultCode == Activity.RESULT_OK) {
                // as? yields null when the extra is missing or is not a Portfolio, and the
                // presenter receives that null.
                presenter.onPortfolioSaved(data?.getSerializableExtra(EXTRA_PORTFOLIO) as? Portfolio)
            }
            REQUEST_PORTFOLIO_PICK -> when (resultCode) {
                Activity.RESULT_OK -> presenter.onPortfolioPicked(data?.getSerializableExtra(EXTRA_PORTFOLIO) as? Portfolio)
                // Result code 10 in the pick flow is passed on as a cancelled edit; any other
                // result code for that request is ignored.
                10 -> presenter.onEditCancelled()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onWorkplaceAddAllowed() {
        // The new workplace item is announced at index 0, so the list scrolls to the top to bring
        // it into view.
        workplaceAdapter?.notifyRangeInserted(0, 1)
        recyclerWorkplace?.scrollToPosition(0)
        host?.onPortfoliosChanged()
    }

    override fun onWorkplaceLimitReached() {
        workplaceAdapter?.notifyDataSetChanged()
    }

    /**
     * The dialog is shown only when a fragment manager is available; because this fragment is its
     * target, its dismissal reaches onDismiss, which asks the presenter to create a portfolio.
     */
    override fun showWorkplaceRequirements() {
        WorkplaceRequirementsFragment().apply {
            setTargetFragment(this@MasterPortfolioFragment, 0)
        }.also { dialog -> fragmentManager?.let { dialog.show(it, "workplace_requirement") } }
    }

    override fun updateWorkplaceMode() {
        // Opens the image source dialog with the photo option enabled; its choice comes back
        // through onTakePhoto or onPickFromGallery.
        SelectImageFragment().apply {
            arguments = Bundle().apply {
                putBoolean("take_photo_enabled", true)
            }
            setTargetFragment(this@MasterPortfolioFragment, 0)
        }.also { dialog -> fragmentManager?.let { dialog.show(it, "select_image") } }
    }

    override fun openImageSourceDialog(mode: ImageSourceType?, type: PanelType?) {
        // Starts the new-portfolio screen with the WORKPLACE type under the capture request code,
        // so a successful result ends up in onPortfolioSaved.
        ActivityFinder.find(this)?.openNewPortfolio(
            context, type, null, null,
            PortfolioType.WORKPLACE, mode?.id, REQUEST_PORTFOLIO_CAPTURE, this
        )
    }

    /**
     * Same capture flow as above, but without a portfolio type.
     */
    override fun openImageSource(mode: ImageSourceType?, type: PanelType?) {
        ActivityFinder.find(this)?.openNewPortfolio(
            context, type, null, null, null,
            mode?.id, REQUEST_PORTFOLIO_CAPTURE, this
        )
    }

    override fun setPortfolioResult(index: Int?, type: PanelType?, portfolio: Portfolio?) {
        // Edits an existing entry by passing its index and portfolio under the pick request code,
        // so the outcome is handled by the pick branch of onActivityResult.
        ActivityFinder.find(this)?.openNewPortfolio(
            context, type, index, portfolio, null, null,
            REQUEST_PORTFOLIO_PICK, this
        )
    }

    override fun showItems(items: ArrayList<Portfolio>, enabled: Boolean) {
        // The enabled flag is set before the list is swapped, and a full refresh then redraws
        // every cell with both values.
        portfolioAdapter?.apply {
            this.enabled = enabled
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun showWorkplaceItems(items: ArrayList<Portfolio>, enabled: Boolean) {
        workplaceAdapter?.apply {
            this.enabled = enabled
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun showEmptyAddHint(visible: Boolean) {
        panelAddFirstPortfolio?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setWorkplaceEmptyVisible(visible: Boolean) {
        panelAddFirstWorkplace?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoading(loading: Boolean) {
        errorPanel?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setSaving(saving: Boolean) {
        containerMain?.visibility = if (saving) View.VISIBLE else View.GONE
    }

    override fun showItemsList(visible: Boolean) {
        btnAddPortfolio?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setWorkplaceAddVisible(visible: Boolean) {
        tvEmptyWorkplace?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showEmptyPlaceholder(visible: Boolean) {
        tvEmptyPortfolio?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onLoadFromPortfolio() {
        // No action needed on this screen.
    }

    override fun notifyDataSetChanged() {
        portfolioAdapter?.notifyDataSetChanged()
    }

    override fun notifyWorkplaceItemChanged(position: Int) {
        workplaceAdapter?.notifyItemChangedSafe(position)
        // Each change to either list is also reported to the host, if one is attached.
        host?.onPortfoliosChanged()
    }

    override fun notifyWorkplaceItemRemoved(position: Int) {
        workplaceAdapter?.notifyRangeRemoved(position)
        host?.onPortfoliosChanged()
    }

    override fun notifyItemChanged(position: Int) {
        portfolioAdapter?.notifyItemChangedSafe(position)
        host?.onPortfoliosChanged()
    }

    override fun notifyItemInserted() {
        portfolioAdapter?.notifyRangeInserted(0, 1)
        recyclerPortfolios?.scrollToPosition(0)
        host?.onPortfoliosChanged()
    }

    override fun notifyItemRemoved(position: Int) {
        portfolioAdapter?.notifyRangeRemoved(position)
        host?.onPortfoliosChanged()
    }

    /**
     * Hands the whole list and the tapped position to a full-screen pager dialog; total_count is
     * simply the list size.
     */
    override fun openItemDetails(items: ArrayList<Portfolio>, position: Int) {
        val totalCount = items.size
        PortfolioDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putSerializable("portfolios", items)
                    putInt("selected_page", position)
                    putBoolean("is_visible_show_all", false)
                    putInt("total_count", totalCount)
                }
                setFullScreen(true)
                setTargetFragment(this@MasterPortfolioFragment, 0)
            }
            .also { dialog -> fragmentManager?.let { dialog.show(it, "full_size_portfolio") } }
    }

    /**
     * Called when the requirements dialog is dismissed.
     */
    override fun onDismiss() {
        presenter.createPortfolio()
    }

    override fun onTakePhoto() {
        presenter.retry()
    }

    override fun onPickFromGallery() {
        presenter.loadMorePortfolios()
    }

    /**
     * Implemented by the activity that wants to hear about any insert, change or removal in either
     * grid.
     */
    interface PortfolioFragmentHost {
        fun onPortfoliosChanged()
    }

    object Factory {
        /**
         * Writes the two argument keys that onAttach reads back; the type is stored as its value
         * string and resolved against ResultKind there.
         */
        fun newInstance(type: PanelType, id: Int): MasterPortfolioFragment {
            return MasterPortfolioFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SERVICE_PROVIDER_TYPE, type.value)
                    putInt(KEY_SERVICE_PROVIDER_ID, id)
                }
            }
        }
    }

    companion object {
        private const val KEY_SERVICE_PROVIDER_TYPE = "service_provider_type"
        private const val KEY_SERVICE_PROVIDER_ID = "service_provider_id"
        /**
         * These two request codes tell the capture flow and the edit flow apart in
         * onActivityResult.
         */
        private const val REQUEST_PORTFOLIO_CAPTURE = 160
        private const val REQUEST_PORTFOLIO_PICK = 161
        private const val EXTRA_PORTFOLIO = "portfolio"
    }

    /**
     * Each lambda reads presenter only when it is invoked, so building the fragment is fine, but
     * invoking one before onAttach throws UninitializedPropertyAccessException.
     */
    val addPortfolioAction = { presenter.onAddPortfolioRequested() }
    val addWorkplaceAction = { presenter.onAddWorkplaceRequested() }
    val retryAction = { presenter.loadData() }
}
