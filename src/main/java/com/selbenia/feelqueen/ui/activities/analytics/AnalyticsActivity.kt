/*
 * Shows a monthly analytics report. After injection the presenter is attached; it is asked for the
 * report in onCreated and from the retry button, and answers through the ReportView callbacks
 * here. These fill four recycler lists (event totals, client summary, top skills, top staff) and
 * toggle the visibility of their cards. Each show method returns on null input, otherwise builds a
 * fresh layout manager and adapter. It adds its spacing or divider decoration only while the list
 * has none, so repeated reports do not stack spacing.
 */
package com.selbenia.feelqueen.ui.activities.analytics

import app.ui.getDimensionAttribute
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.AnalyticsAdapter
import app.ui.adapter.MixedItemAdapter
import app.ui.adapter.SkillsAdapter
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import di.ReportComponent
import kotlinx.android.synthetic.main.activity_analytics.*
import ui.model.KeyValuePair
import app.mvp.view.BaseView
import observer.subscribe as subscribeNext
import app.schedule.ReportPresenter
import app.schedule.ReportView
import ui.spacing.HeaderSpacingDecoration
import ui.spacing.TopSpacingDecoration
import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.TopMasterStatistics
import app.statistics.TopSkillStatistics
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AnalyticsActivity : BaseActivity(), ReportView {
    private companion object 
    
    /**
     * Set by ReportComponent.inject in setupComponent; as a lateinit field, reading it before that
     * throws.
     */
    @Inject
    lateinit var presenter: ReportPresenter<ReportView>

    /**
     * These adapters are replaced by each matching show call rather than updated in place.
     */
    private var clientsAdapter: AnalyticsAdapter? = null

    private var eventsAdapter: AnalyticsAdapter? = null

    private var topSkillsAdapter: SkillsAdapter? = null

    private var topMastersAdapter: MixedItemAdapter? = null

    // Reloads the report from the retry button
    private val onRetryClick: () -> Unit = { presenter.loadReport() }

    override fun getLayoutId(): Int {
        return R.layout.activity_analytics
    }

    override fun providePresenter(): BasePresenter<out BaseView>? {
        return presenter
    }

    /**
     * The cast throws if the activity component is not a ReportComponent; the view is attached
     * right after injection, the earliest point the presenter field can be read.
     */
    override fun setupComponent() {
        (activityComponent as ReportComponent).inject(this)
        presenter.attachView(this)
    }

    /**
     * The retry lambda reads presenter only when clicked, so wiring it here needs no injected
     * value yet.
     */
    override fun onLayoutReady() {
        imageBack?.setOnClickListener { onBackPressed() }
        setOnClickListeners(onRetryClick, btnRetry)
    }

    /**
     * Only starts the load; data arrives later through the show callbacks.
     */
    override fun onCreated(bundle: Bundle?) {
        presenter.loadReport()
    }

    override fun setLoading(isLoading: Boolean) {
        errorPanel?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun setHeaderTitle(monthTitle: String) {
        tvMonth?.text = monthTitle
    }

    /**
     * GONE removes the staff card from layout, so no blank space is left when the section is
     * hidden.
     */
    override fun setStaffSectionVisible(isVisible: Boolean) {
        cardViewTopMasters?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showTotals(eventsStatistics: EventsStatistics?) {
        eventsStatistics ?: return
        // The layout manager and adapter are replaced on every call, but the item decoration below
        // is added only once.
        recyclerEventsAnalytics?.layoutManager = LinearLayoutManager(this)
        recyclerEventsAnalytics?.setHasFixedSize(true)

        val items = arrayListOf<KeyValuePair>().apply {
            add(KeyValuePair(getString(R.string.analytics_events_total_label), eventsStatistics.eventsCount.toString()))
            add(
                KeyValuePair(
                    getString(R.string.analytics_events_completed_label),
                    eventsStatistics.completedEventsCount.toString()
                )
            )
            add(
                KeyValuePair(
                    getString(R.string.analytics_events_created_by_client_label),
                    eventsStatistics.usersCreatedEventsCount.toString()
                )
            )
            add(
                KeyValuePair(
                    getString(R.string.analytics_events_cancelled_label),
                    eventsStatistics.cancelledEventsCount.toString()
                )
            )
            add(
                KeyValuePair(
                    getString(R.string.analytics_events_client_problem_label),
                    eventsStatistics.partnerProblemEventsCount.toString()
                )
            )
            // The occupancy fraction is scaled and truncated toward zero, e.g. 0.456 becomes 45
            // and is shown as "45 %".
            add(
                KeyValuePair(
                    getString(R.string.analytics_events_average_occupancy_label),
                    (eventsStatistics.avgOccupancy * 100).toInt().toString() + " %"
                )
            )
        }

        eventsAdapter = AnalyticsAdapter(this, items)

        recyclerEventsAnalytics?.adapter = eventsAdapter

        // Both spacing dimensions are resolved again on every call, even when the decoration
        // already exists and they go unused.
        val topSpacing = this.getDimensionAttribute(R.dimen.padding_big_26)
        val headerSpacing = this.getDimensionAttribute(R.dimen.padding_medium_16)

        // If the recycler view is absent, the count is null, the comparison is false, and nothing
        // is added.
        if (recyclerEventsAnalytics?.itemDecorationCount == 0) recyclerEventsAnalytics?.addItemDecoration(
            TopSpacingDecoration(topSpacing, headerSpacing, false)
        )
    }

    override fun showSummary(clientsStatistics: ClientsStatistics?) {
        clientsStatistics ?: return
        // As with the totals list, repeated calls swap the adapter but add the spacing
        // decoration only once.
        recyclerClientsAnalytics?.layoutManager = LinearLayoutManager(this)
        recyclerClientsAnalytics?.setHasFixedSize(true)

        val items = arrayListOf<KeyValuePair>().apply {
            add(
                KeyValuePair(
                    getString(R.string.analytics_clients_new_label),
                    clientsStatistics.clientsCount.toString()
                )
            )
            add(
                KeyValuePair(
                    getString(R.string.analytics_clients_enrolled_label),
                    clientsStatistics.eventsClientsCount.toString()
                )
            )
            add(
                KeyValuePair(
                    getString(R.string.analytics_clients_new_enrolled_label),
                    clientsStatistics.newEventsClientsCount.toString()
                )
            )
            add(
                KeyValuePair(
                    getString(R.string.analytics_clients_repeat_event_label),
                    clientsStatistics.repeatedEventsClientsCount.toString()
                )
            )
            // Retention uses the same truncating percent form as occupancy, e.g. 0.999 shows "99
            // %".
            add(
                KeyValuePair(
                    getString(R.string.analytics_clients_monthly_return_label),
                    (clientsStatistics.retention * 100).toInt().toString() + " %"
                )
            )
        }
        clientsAdapter = AnalyticsAdapter(this, items)

        recyclerClientsAnalytics?.adapter = clientsAdapter

        val topSpacing = this.getDimensionAttribute(R.dimen.padding_big_26)
        val headerSpacing = this.getDimensionAttribute(R.dimen.padding_medium_16)

        if (recyclerClientsAnalytics?.itemDecorationCount == 0) recyclerClientsAnalytics?.addItemDecoration(
            TopSpacingDecoration(topSpacing, headerSpacing, false)
        )
    }

    /**
     * Both the statistics and the currency are needed; if either is null, the previous list and
     * adapter stay as they were.
     */
    override fun showAppointments(topSkillsStatistics: List<TopSkillStatistics>?, currency: FQCurrency?) {
        topSkillsStatistics ?: return
        currency ?: return
        recyclerTopSkills?.layoutManager = LinearLayoutManager(this)
        recyclerTopSkills?.setHasFixedSize(true)

        topSkillsAdapter = SkillsAdapter(this, topSkillsStatistics, currency)

        recyclerTopSkills?.adapter = topSkillsAdapter

        val topSpacing = this.getDimensionAttribute(R.dimen.padding_big_26)
        val headerSpacing = this.getDimensionAttribute(R.dimen.padding_medium_16)
        val noInfoItemSpacing = this.getDimensionAttribute(R.dimen.padding_default)

        // Unlike the two key-value lists, this list also passes an extra spacing value.
        if (recyclerTopSkills?.itemDecorationCount == 0) recyclerTopSkills?.addItemDecoration(
            HeaderSpacingDecoration(
                firstItemTop = topSpacing,
                secondItemTop = headerSpacing,
                spacing = noInfoItemSpacing
            )
        )
    }

    /**
     * Controls the whole top-skills card, independent of whether showAppointments filled its list.
     */
    override fun setAppointmentsVisible(isVisible: Boolean) {
        cardViewTopSkills?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showStaffList(topMastersStatistics: List<TopMasterStatistics>?) {
        topMastersStatistics ?: return
        recyclerTopMasters?.layoutManager = LinearLayoutManager(this)
        recyclerTopMasters?.setHasFixedSize(true)

        // toMutableList copies the statistics into a new list typed as Any, which the mixed
        // adapter takes.
        topMastersAdapter = MixedItemAdapter(this, topMastersStatistics.toMutableList<Any>(), 5)

        recyclerTopMasters?.adapter = topMastersAdapter

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the divider keeps its default drawable.
        ContextCompat.getDrawable(this, R.drawable.divider_gray_new)?.let { divider.setDrawable(it) }

        if (recyclerTopMasters?.itemDecorationCount == 0) recyclerTopMasters?.addItemDecoration(divider)

        // Debouncing passes on a master id only after one second without another emission, e.g.
        // taps at 0 ms and 400 ms deliver just the second id, at about 1400 ms. If no adapter
        // exists, the safe calls subscribe nothing.
        topMastersAdapter?.items2
            ?.debounce(1000, TimeUnit.MILLISECONDS)
            ?.subscribeNext { masterId -> presenter.onMasterClicked(masterId) }
    }

    // The content is always made visible; the flag is not used
    override fun showContent(isVisible: Boolean) {
        scrollView?.visibility = View.VISIBLE
    }

    /**
     * Opening the picker is left to the router from ActivityFinder; when none is found, the call
     * does nothing.
     */
    override fun selectTab(index: Int) {
        ActivityFinder.find(this)?.openPicker(this, index)
    }
}
