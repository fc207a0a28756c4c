/*
 * Shows a bottom-sheet gallery of Portfolio items in a ViewPager. Arguments read in onAttach (item
 * list, start page, show-all chip visibility and total count) must be in place before
 * onViewCreated builds the adapter and moves to the start page. Page changes come back through
 * PageChangeListener, which calls updatePageCounter and updateDescription. The show-all chip
 * notifies a PortfolioDialogListener before closing, while the close icon only dismisses.
 */
package app.ui.portfolio

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.selbenia.feelqueen.R
import app.dialogs.BaseBottomSheetDialog
import app.portfolio.model.Portfolio
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import kotlinx.android.synthetic.main.fragment_full_size_portfolio.*
import search2.BottomSheetShowListener
import tutorial.schedule.TutorialPagerAdapter

class PortfolioDialogFragment : BaseBottomSheetDialog() {

    /**
     * Used for the show-all chip: it notifies the listener first, then dismisses.
     */
    private val dismissAction: () -> Unit = {
        listener ?.onDismissed()
        dismissSafely()
    }

    private var adapter: TutorialPagerAdapter? = null

    private var portfolios = arrayListOf<Portfolio>()

    private var selectedPage = DEFAULT_PAGE

    private var isVisibleShowAll = true

    /**
     * Serves as the counter's denominator and can differ from portfolios.size; it is 0 when the
     * argument is absent.
     */
    private var totalCount = 0

    private var listener: PortfolioDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(
                BottomSheetShowListener(
                    this@PortfolioDialogFragment,
                    3
                )
            )
        }

    override fun layoutResId() = R.layout.fragment_full_size_portfolio

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments ?. let {
            portfolios = it.getSerializable("portfolios") as? ArrayList<Portfolio>
                ?: arrayListOf()
            selectedPage = it.getInt("selected_page", DEFAULT_PAGE)
            isVisibleShowAll = it.getBoolean("is_visible_show_all", true)

            if (selectedPage < 0)
                selectedPage = DEFAULT_PAGE

            totalCount = it.getInt("total_count")
        }

        this.listener = context as? PortfolioDialogListener
        // A target fragment that listens takes precedence over the host context
        if (targetFragment is PortfolioDialogListener) {
            this.listener = targetFragment as? PortfolioDialogListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle ?) {
        super.onViewCreated(view, savedInstanceState)

        dialog ?. setCanceledOnTouchOutside(true)

        // The adapter is created only when absent, so a recreated view reuses the same adapter and
        // its items.
        context ?. let { context ->
            if (adapter == null) {
                adapter = TutorialPagerAdapter(
                    context,
                    portfolios,
                    1
                )
            }

            viewPagerImages ?. adapter = adapter
            // Setting the limit to the item count keeps every page loaded at once.
            viewPagerImages ?. offscreenPageLimit = portfolios.size
            viewPagerImages ?. addOnPageChangeListener(
                PageChangeListener(
                    this
                )
            )
            tvCurrentPage ?. isVisible = portfolios.size > 1

            // The counter and description are filled in directly here rather than waiting for a
            // page-change callback; for example, with selectedPage 2 and totalCount 5 the counter
            // reads 3/5.
            viewPagerImages ?. setCurrentItem(selectedPage, false)
            updatePageCounter(selectedPage)
            updateDescription(selectedPage)
        }

        imageCloseDialog ?. setOnClickListener {
            dismissSafely()
        }

        chipShowAll ?. isVisible = isVisibleShowAll

        setOnClickListeners(dismissAction, chipShowAll)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so that the dialog keeps no reference to the host after detaching.
        listener = null
        super.onDetach()
    }

    fun updatePageCounter(position: Int) {
        tvCurrentPage ?. text = "${position + 1}/$totalCount"
    }

    fun updateDescription(position: Int) {
        // Reads from the adapter's items, so a missing adapter or an out-of-range position yields
        // a null description.
        val item = adapter?.items?.let { it.getOrNull(position) } as Portfolio?
        tvDescription ?. text = item ?. title
    }

    interface PortfolioDialogListener {

        fun onDismissed()
    }

    /** A listener that names the dismissal onGalleryClosed, as the master profile does. */
    interface Listener : PortfolioDialogListener {

        fun onGalleryClosed()

        /**
         * Routes onDismissed to onGalleryClosed, so implementers only have to provide that method.
         */
        override fun onDismissed() = onGalleryClosed()
    }

    companion object {

        private const val DEFAULT_PAGE = 0
    }
}
