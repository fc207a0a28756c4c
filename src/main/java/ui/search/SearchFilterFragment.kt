/*
 * Hosts the search filter screen and passes its clicks, price slider changes and picker results to
 * SearchFilterPresenter, which drives the screen back through the SearchView setters. onAttach
 * injects and attaches the view before onViewCreated wires the listeners and calls onViewReady, so
 * the presenter is in place before any lambda or callback can reach it. City, metro, date and
 * payment choices happen in bottom sheets that this fragment opens with itself as target fragment,
 * and their results return through the listener interfaces it implements. collectFilters reads the
 * sort choice, price bounds, checkbox and service mode and hands them to applyFilters.
 */
package ui.search

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View

import app.country.CountryLimits
import app.dialogs.SelectOptionsFragment
import app.domain.location.MetroStation
import app.payment.PaymentMethod as ServiceMode
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import com.selbenia.feelqueen.ui.custom_views.range_seek_bar.RangeSeekBar

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_search_filter.*

import search.SearchFragment
import search2.CitySearchFragment
import timeslot.SelectDateTimeFragment

import java.time.LocalDateTime

class SearchFilterFragment : BaseFragment(), SearchView, CitySearchFragment.CityPickListener,
    SelectDateTimeFragment.TimeSelectionListener,
    SearchFragment.SelectionListener, SelectOptionsFragment.Listener {

    /**
     * Holds the last options sheet built in setSelectedIndex; it stays null until the presenter
     * first asks for the payment sheet.
     */
    var paymentMethodSheet: SelectOptionsFragment? = null

    @Inject
    lateinit var presenter: SearchFilterPresenter<SearchView>

    var filterListener: FilterListener? = null

    /**
     * Kept as a lambda field so onOptionSelected can post it to a Handler as the delayed work.
     */
    private val applyFilters = {
        collectFilters()
    }

    private val cityClick = {
        presenter.onCityClick()
    }

    private val metroClick = {
        presenter.onMetroClick()
    }

    private val clearMetroClick = {
        presenter.onClearMetroClick()
    }

    private val dateTimeClick = {
        presenter.onDateTimeClick()
    }

    private val clearDateTimeClick = {
        presenter.onClearDateTimeClick()
    }

    private val paymentMethodsClick = {
        presenter.onPaymentMethodsClick()
    }

    private val searchClickAction = {
        presenter.onApplyClick()
    }

    /**
     * onSearchParamsChanged calls this on the parent fragment when the presenter reports that the
     * search parameters have changed.
     */
    interface FilterListener {
        fun onFilterDismissed()
    }

    override fun getLayoutId() = R.layout.fragment_search_filter


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come first, because the lateinit presenter is read on the next line and
        // would throw if it were still unset.
        component?.inject(this)
        presenter.attachView(this)
        // The host context is the first choice; a target fragment that implements FilterListener
        // then replaces it, so a target fragment takes priority over the activity.
        filterListener = context as? FilterListener
        if (targetFragment is FilterListener) {
            filterListener = targetFragment as? FilterListener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With notify-while-dragging on, the presenter gets values during the drag; Number.toInt
        // truncates, so a minimum of 1499.9 reaches it as 1499.
        rangeSeekBar?.let {
            it.setNotifyWhileDragging(true)
            it.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener {
                override fun onRangeSeekBarValuesChanged(minValue: Number, maxValue: Number) {
                    presenter.onPriceRangeChanged(minValue.toInt(), maxValue.toInt())
                }
            })
        }
        setOnClickListeners(cityClick, tvCity)
        setOnClickListeners(metroClick, tvMetro)
        setOnClickListeners(clearMetroClick, imageClearMetro)
        setOnClickListeners(dateTimeClick, tvDateTime)
        setOnClickListeners(clearDateTimeClick, imageClearDateTime)
        setOnClickListeners(paymentMethodsClick, tvPaymentMethods)
        // Called last, once every click and slider listener is set, so anything the presenter
        // pushes back lands on a fully wired screen.
        presenter.onViewReady()
    }

    override fun onTimeSelected(date: LocalDateTime) {
        presenter.onDateTimeSelected(date)
    }

    override fun onStationSelected(metroStation: MetroStation) {
        presenter.onMetroStationPicked(metroStation)
    }

    override fun onCityPicked(countryCode: String?, name: String?) {
        presenter.onCitySelected(countryCode, name)
    }

    override fun onOptionSelected(position: Int) {
        presenter.selectPaymentMethod(position)
        // After the payment choice is stored, collectFilters runs about 100 ms later on this
        // thread's looper rather than inside the sheet's callback.
        Handler().postDelayed(applyFilters, 100)
    }

    override fun setDate(date: LocalDateTime?) {
        // The picker opens preset to the given date, which may be null; the result comes back
        // through onTimeSelected.
        val dateTimeFragment = SelectDateTimeFragment.SelectDateTimeFragmentFactory.newInstance(date)
        dateTimeFragment.setTargetFragment(this, 0)
        // When the fragment has no fragment manager, for example while detached, the sheet is not
        // shown.
        fragmentManager?.let {
            dateTimeFragment.showSheet(it, "select_date_time_bottom_sheet")
        }
    }

    override fun setPlaceText(metroSearchText: String?) {
        // Opens the metro search seeded with the given text; a picked station returns through
        // onStationSelected.
        val metroSearchFragment = SearchFragment.newInstance(metroSearchText)
        metroSearchFragment.setTargetFragment(this, 0)
        fragmentManager?.let {
            metroSearchFragment.showSheet(it, "search_metro")
        }
    }

    override fun setQueryText(query: String?) {
        val citySearchFragment = CitySearchFragment().apply {
            arguments = Bundle().apply {
                // The country code argument is always null here, so only the city text seeds the
                // search; the result returns via onCityPicked.
                putString("country_short_code", null)
                putString("city", query)
            }
        }
        citySearchFragment.setTargetFragment(this, 0)
        fragmentManager?.let {
            citySearchFragment.showSheet(it, "search_city")
        }
    }

    override fun setQueryHint(hint: String?) {
        // The hint is written as the metro field's text, while setStationName writes into the city
        // field.
        tvMetro?.text = hint
    }

    override fun setStationName(stationTitle: String?) {
        tvCity?.text = stationTitle
    }

    override fun setDateText(dateText: String?) {
        tvDateTime?.text = dateText
    }

    override fun setClearVisible(isVisible: Boolean) {
        imageClearMetro?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Enabled shows both the metro label and its input; disabled sets them to GONE, which removes
     * them from the layout.
     */
    override fun setSearchEnabled(isEnabled: Boolean) {
        tvMetroLabel?.visibility = if (isEnabled) View.VISIBLE else View.GONE
        containerMetroInput?.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun setDateSelected(isSelected: Boolean) {
        imageClearDateTime?.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    override fun setSelectedOption(title: TitledItem?) {
        // A null item clears the payment field text.
        tvPaymentMethods?.text = title?.title
    }

    override fun setSelectedIndex(position: Int, paymentMethods: ArrayList<TitledItem>) {
        val optionsFragment = SelectOptionsFragment().apply {
            arguments = Bundle().apply {
                putInt("selected_position", position)
                // The sheet receives only the titles; hide_first_option false keeps every entry,
                // and the choice comes back as an index to onOptionSelected.
                putStringArrayList("option_list", ArrayList(paymentMethods.map { it.title }))
                putBoolean("hide_first_option", false)
            }
        }
        paymentMethodSheet = optionsFragment
        optionsFragment.setTargetFragment(this, 0)
        fragmentManager?.let {
            paymentMethodSheet?.showSheet(it, "payment_method")
        }
    }

    override fun setSortBy(sortBy: SortBy?) {
        // A null sort returns early and leaves the current radio selection as it is.
        when (sortBy ?: return) {
            SortBy.CHEAP -> radioButtonCheap?.isChecked = true
            SortBy.RATING -> radioButtonRate?.isChecked = true
            SortBy.RECOMMENDED -> radioButtonPopular?.isChecked = true
            SortBy.CLOSE_TO_ME -> radioButtonCloseToMe?.isChecked = true
            SortBy.EXPENSIVE -> radioButtonExpensive?.isChecked = true
        }
    }

    override fun setRangeText(range: String?) {
        tvPriceRange?.text = range
    }

    override fun setPriceRange(minRate: Int, maxRate: Int) {
        rangeSeekBar?.let {
            it.setSelectedMinValue(minRate)
        }
        rangeSeekBar?.setSelectedMaxValue(maxRate)
    }

    override fun setCurrencyBadge(currency: String?) {
        // Kotlin string concatenation turns a null currency into the text "null" after the comma.
        tvPriceLabel?.text = getString(R.string.price) + ", " + currency
    }

    /**
     * All seven limit values are copied onto the seek bar, and refresh() is called after them so
     * the bar redraws with the full set.
     */
    override fun setCountry(rangeSeekValues: CountryLimits) {
        with(rangeSeekValues) {
            rangeSeekBar?.let { bar ->
                bar.minAmount = minAmount
                bar.minTransfer = minTransfer
                bar.maxAmount = maxAmount
                bar.minCount = minCount
                bar.maxTransfer = maxTransfer
                bar.fee = fee
                bar.maxMonthly = maxMonthly
                bar.refresh()
            }
        }
    }


    override fun setOptionEnabled(isEnabled: Boolean) {
        // The flag sets the checkbox's checked state, not whether it is enabled; collectFilters
        // reads it back as the toMe argument.
        checkboxToClient?.isChecked = isEnabled
    }

    /**
     * Example: Rate checked, slider 500 to 2000, checkbox on and service mode ONLINE give
     * applyFilters(RATING, 500, 2000, true, 1); without a seek bar both bounds become 0.
     */
    fun collectFilters() {
        presenter.run {
            applyFilters(
                    when (radioGroup.checkedRadioButtonId) {
                        // checkedRadioButtonId is -1 when nothing is checked, and that or any
                        // unlisted id falls through to RECOMMENDED.
                        R.id.radioButtonCheap -> SortBy.CHEAP
                        R.id.radioButtonExpensive -> SortBy.EXPENSIVE
                        R.id.radioButtonRate -> SortBy.RATING
                        R.id.radioButtonPopular -> SortBy.RECOMMENDED
                        R.id.radioButtonCloseToMe -> SortBy.CLOSE_TO_ME
                        else -> SortBy.RECOMMENDED
                    },
                    rangeSeekBar?.selectedMinValue?.toInt() ?: 0,
                    rangeSeekBar?.selectedMaxValue?.toInt() ?: 0,
                    checkboxToClient?.isChecked ?: false,
                    if (getServiceMode() == ServiceMode.ONLINE) 1 else 0
            )
        }
    }

    /**
     * A parent fragment that is not a FilterListener is silently not notified.
     */
    override fun onSearchParamsChanged() {
        (parentFragment as? FilterListener)?.onFilterDismissed()
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
