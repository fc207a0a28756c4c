/*
 * Shows a search page and a filter page as two tabs inside a bottom-sheet dialog, and hands the
 * user's final query or category list to a SearchCallbacks host. When the dialog is shown, the
 * sheet container gets a new ViewPagerBottomSheetBehavior, a full-height layout and a peek height
 * based on screen height. onViewCreated fills the pager with a SkillSearchFragment at index 0 and
 * a SearchFilterFragment at index 1. Tab changes, sheet drags, filter state and Apply presses go
 * to the injected presenter, which calls back expandBottomSheet, animateButtons and resetFilters.
 * A submitted query or delivered categories go to the host, and then the dialog closes.
 */
package app.fragments

import analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.ViewPagerBottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import app.dialogs.BaseBottomSheetDialog
import app.skills.model.SkillCategory
import ui.search.SearchFilterFragment
import app.search2.ResultKind
import feature.skillsearch.SkillSearchFragment
import app.ui.dismissSafely
import app.ui.hideKeyboard
import app.ui.setOnClickListeners
import javax.inject.Inject

/**
 * Serves as the presenter's view and as the listener for both child pages, so the pages report
 * through this fragment and not to the host directly.
 */
class SearchFragment : BaseBottomSheetDialog(), SearchView, SkillSearchFragment.SkillSearchListener,
        SearchFilterFragment.FilterListener {


    @Inject
    lateinit var presenter: SearchPresenter<SearchView>

    /**
     * Built only while null, so the two pages are added once per fragment instance; a recreated
     * view just gets the existing adapter. Index order matters: onFilterDismissed reads index 0
     * and resetFilters reads index 1.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    override fun layoutResId() = R.layout.fragment_search_by_input_and_filter

    /**
     * Set in onAttach from the host context, then replaced by the target fragment when that
     * implements SearchCallbacks; cleared in onDetach.
     */
    private var callbacks: SearchCallbacks? = null

    /**
     * Null until the show listener runs, so any call made earlier through the safe calls below is
     * skipped.
     */
    internal var bottomSheetBehavior: ViewPagerBottomSheetBehavior<View>? = null

    //region create/destroy
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Runs on every show of the dialog, and each run creates a new behavior and adds one
            // more BottomSheetPageListener to the pager.
            setOnShowListener { di ->
                with((di as BottomSheetDialog)) findView@ {
                    val parentView = findViewById<View>(com.stripe.android.R.id.design_bottom_sheet)
                    if (parentView != null) with(parentView) {
                        setBackgroundResource(android.R.color.transparent)
                        // If the container's params are not CoordinatorLayout params, params is
                        // null and the new behavior is kept in the field but never installed on
                        // the view.
                        val params = layoutParams?.run { this as? CoordinatorLayout.LayoutParams }

                        // The behavior is hideable and reports to BottomSheetStateListener, so
                        // hiding the sheet ends in dismissSafely.
                        bottomSheetBehavior = ViewPagerBottomSheetBehavior<View>(requireContext(), null)
                        bottomSheetBehavior?.addBottomSheetCallback(BottomSheetStateListener())
                        bottomSheetBehavior?.isHideable = true

                        params?.setBehavior(bottomSheetBehavior)
                        requestLayout()

                        // Screen height comes from the fragment's resources, falls back to the
                        // application's resources, and finally falls back to 1920 pixels.
                        val heightPixels = (this@SearchFragment.context?.resources
                            ?: FQApplication.getApplication().resources)
                            ?.displayMetrics?.heightPixels ?: 1920

                        // After 200 ms the peek height becomes the screen height divided by 2.5
                        // and truncated; for example, a 1920-pixel screen gives a peek of 768
                        // pixels.
                        Handler().postDelayed({
                            val divider = 2.5
                            val dependsOnScreenHeight = (heightPixels / divider).toInt()

                            // Делим высоту от размера экрана
                            bottomSheetBehavior?.peekHeight = dependsOnScreenHeight

                        }, 200)

                        // The container itself fills the parent's height, so only the peek height
                        // limits how much of it shows while collapsed.
                        val height = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams = layoutParams.apply {
                            this.height = height
                        }
                        // This must come after params.setBehavior, because the
                        // BottomSheetPageListener constructor throws unless the container's params
                        // already hold a ViewPagerBottomSheetBehavior.
                        requireView().findViewById<ViewPager?>(R.id.viewPager)?.addOnPageChangeListener(
                                BottomSheetPageListener(
                                        requireView().findViewById<ViewPager?>(R.id.viewPager),
                                        parentView
                                ))
                    }
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen before attachView because presenter is lateinit; if appComponent
        // is null, the next line throws UninitializedPropertyAccessException.
        appComponent?.inject(this)

        presenter.attachView(this)
        callbacks = context as? SearchCallbacks

        (targetFragment as? SearchCallbacks)?.also { callbacks = it }
    }

    /**
     * The categories go to the host before the dialog closes; with no host they are dropped, but
     * the dialog still closes.
     */
    override fun onCategoriesDelivered(list: ArrayList<SkillCategory>) {
        callbacks?.onFiltersChanged(list)
        dismissSafely()
    }

    /**
     * The query and its ResultKind go to the host, if there is one, and the dialog closes in
     * either case.
     */
    override fun onQuerySubmitted(inputName: String, type: ResultKind) {
        callbacks?.onSearchInput(inputName, type)
        dismissSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    override fun onDetach() {
        // After detaching, a late delivery or query reaches no host, although the dialog still
        // dismisses.
        callbacks = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.getInstance().logEvent("SEARCH_Screen_PAGE_START")
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(TabSelectedListener())

        (requireView().findViewById<View?>(R.id.tabLayout) as TabLayout).setupWithViewPager(requireView().findViewById<ViewPager?>(R.id.viewPager))

        // Defaults to false when the argument is missing; true turns off the search page's
        // keyboard and runs the posted presenter update below.
        val isFilterSelected = arguments?.getBoolean("is_filter_selected") ?: false

                if (pagerAdapter == null) {
                    pagerAdapter = TabPagerAdapter(childFragmentManager)
                    val categories: ArrayList<SkillCategory>? = arguments?.getSerializable("categories") as ArrayList<SkillCategory>?
                    val fragment1: Fragment = SkillSearchFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("categories", categories)
                            putBoolean("show_keyboard", !isFilterSelected)
                        }
                    }
                    // Tab titles become an empty string when the fragment has no context.
                    pagerAdapter?.addFragment(
                        fragment1, context?.getString(R.string.search_filter_tab_search_title)
                        ?: ""
                    )
                    val fragment2: Fragment = SearchFilterFragment()
                    pagerAdapter?.addFragment(
                        fragment2,
                        context?.getString(R.string.search_filter_tab_filter_title) ?: ""
                    )
                }
                requireView().findViewById<ViewPager?>(R.id.viewPager)?.adapter = pagerAdapter
                // Each view creation adds a fresh PageSelectedListener to the newly inflated
                // pager.
                requireView().findViewById<ViewPager?>(R.id.viewPager)?.addOnPageChangeListener(
                        PageSelectedListener()
                )

        // Posted to the pager's queue, so it runs after onViewCreated returns: the presenter
        // records position 1, and the peek height is set to 1300 pixels only if the behavior
        // exists by then.
        if (isFilterSelected) {
            requireView().findViewById<ViewPager?>(R.id.viewPager)?.post {
                presenter.onTabSelected(1)
                bottomSheetBehavior?.peekHeight = 1300
            }
        }

        setOnClickListeners(applyClickAction, requireView().findViewById<MaterialButton?>(R.id.btnApply))
        setOnClickListeners(clearClickAction, requireView().findViewById<MaterialButton?>(R.id.btnClear))
    }

    /**
     * The filter page's selection flag is stored as the presenter's hasResults, which is one of
     * the two conditions that gate expandAfterSearch.
     */
    override fun onFilterChanged(isFilterSelected: Boolean) {
        presenter.setHasResults(isFilterSelected)
    }

    /**
     * Both calls go to the page at index 0 and are skipped when that page is not a
     * SkillSearchFragment or has no presenter.
     */
    override fun onFilterDismissed() {
        ((pagerAdapter?.getItem(0) as? SkillSearchFragment))?.presenter?.onFilterClosed()
        ((pagerAdapter?.getItem(0) as? SkillSearchFragment))?.presenter?.resetSearch()
    }

    override fun expandBottomSheet() {
        // Sets the raw state value 3 on the behavior; before the dialog has been shown the field
        // is null and nothing happens.
        bottomSheetBehavior?.state = 3
    }

    override fun animateButtons() {
        // Both lookups use !!, so this throws NullPointerException if either button is missing
        // from the layout.
        wiggleButton(requireView().findViewById<MaterialButton?>(R.id.btnClear)!!)
        wiggleButton(requireView().findViewById<MaterialButton?>(R.id.btnApply)!!)
    }

    override fun resetFilters() {
        (pagerAdapter?.getItem(1) as? SearchFilterFragment)?.collectFilters()
    }

    /**
     * Hiding the sheet dismisses the dialog; a drag lets the presenter decide whether to expand
     * and wiggle.
     */
    inner class BottomSheetStateListener : BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Other states are ignored; the presenter expands and wiggles only while its
         * filterTabSelected and hasResults flags are both true.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when(newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    dismissSafely()
                }
                BottomSheetBehavior.STATE_DRAGGING -> {
                    presenter.expandAfterSearch()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    inner class TabSelectedListener : TabLayout.OnTabSelectedListener {

        /**
         * The position is read from the TabLayout and not from the tab argument: 0 logs the search
         * event, any other value logs the filters event, and the same number goes to the
         * presenter.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            Analytics.getInstance().logEvent(if (requireView().findViewById<TabLayout?>(R.id.tabLayout)!!.selectedTabPosition == 0) { "SEARCH_Search_TABBUTTON_PRESSED" } else { "SEARCH_Filters_TABBUTTON_PRESSED" })
            presenter.onTabSelected(requireView().findViewById<TabLayout?>(R.id.tabLayout)!!.selectedTabPosition)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    inner class PageSelectedListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            if ((position == 1)) {
                // On page 1 the keyboard is hidden; if the dialog window has no focused view, the
                // return leaves onPageSelected without hiding anything.
                hideKeyboard(context, dialog?.window?.currentFocus ?: return)
            }
        }
    }

    /**
     * After logging, the presenter routes the press back to this fragment's resetFilters; the
     * trailing Unit gives the lambda the type that setOnClickListeners receives.
     */
    private val applyClickAction = {
        Analytics.getInstance().logEvent("SEARCH_Apply_BUTTON_PRESSED")
        presenter.onApplyClicked()
            Unit
    }

    /**
     * Branches on the adapter's primaryFragment: a SkillSearchFragment goes to its empty state, a
     * SearchFilterFragment clears its filters, and null or any other page is ignored.
     */
    private val clearClickAction = {
        Analytics.getInstance().logEvent("SEARCH_\u0421lear_BUTTON_PRESSED")
        (pagerAdapter?.primaryFragment).let {
            if (it is SkillSearchFragment) {
                it.presenter.onEmptyState()
            } else if (it is SearchFilterFragment) {
                it.presenter.clearFilters()
            }
        }
    }

    /**
     * Implemented by the host activity or the target fragment to receive the final query or the
     * chosen category list.
     */
    interface SearchCallbacks {

        fun onSearchInput(inputName: String, type: ResultKind)

        fun onFiltersChanged(list: ArrayList<SkillCategory>)
    }

    companion object {

        private fun wiggleButton(button: MaterialButton) {
            // Rocks the button between -3 and 3 degrees around its centre. REVERSE with
            // repeatCount 2 gives three 60 ms passes, about 180 ms in all.
            val rotateAnimation = RotateAnimation(
                    -3f, 3f,
                    button.width / 2.toFloat(),
                    button.height / 2.toFloat()
            ).apply {
                repeatMode = Animation.REVERSE
                repeatCount = 2
                interpolator = LinearInterpolator()
                duration = 60
            }

            button.startAnimation(rotateAnimation)
        }
    }
}
