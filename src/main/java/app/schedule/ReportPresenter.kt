package app.schedule

import app.base.BasePresenter

interface ReportPresenter<T : ReportView> : BasePresenter<T> {

    /**
     * Fetches statistics on each call and refills every report section.
     */
    fun loadReport()

    fun onPageSelected(position: Int)

    /** A tapped row of the staff list opens that master (the same path as onPageSelected). */
    fun onMasterClicked(master: Any) = onPageSelected((master as app.statistics.TopMasterStatistics).id)
}
