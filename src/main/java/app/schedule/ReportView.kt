/*
 * Display operations of the report screen. ReportPresenterImpl passes nullable statistics parts
 * straight from its response and toggles section visibility before filling the lists.
 */
package app.schedule

import app.mvp.view.BaseView
import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.TopMasterStatistics
import app.statistics.TopSkillStatistics
import com.selbenia.feelqueen.domain.entity.FQCurrency

interface ReportView : BaseView {

    fun showSummary(statistics: ClientsStatistics?)

    fun showTotals(statistics: EventsStatistics?)

    fun showStaffList(staffList: List<TopMasterStatistics>?)

    fun setAppointmentsVisible(visible: Boolean)

    fun setStaffSectionVisible(visible: Boolean)

    fun setLoading(loading: Boolean)

    fun showContent(show: Boolean)

    fun selectTab(position: Int)

    fun setHeaderTitle(title: String)

    /**
     * Receives the presenter's currency, taken from login prefs.
     */
    fun showAppointments(appointments: List<TopSkillStatistics>?,
                         lender: FQCurrency?)

}
