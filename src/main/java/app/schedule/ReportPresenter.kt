package app.schedule

import app.base.BasePresenter

interface ReportPresenter<T : ReportView> : BasePresenter<T> {

    /**
     * Fetches statistics on each call and refills every report section.
     */
    fun loadReport()

    fun onPageSelected(position: Int)

}
