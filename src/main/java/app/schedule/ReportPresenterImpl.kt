/*
 * Loads statistics for the logged-in user and spreads them across the report screen's sections.
 * The admin flag and currency are read from login prefs once, at construction. loadReport fetches
 * statistics for that admin flag and, on the main thread, fills the header, summary, totals,
 * appointments and staff sections, hiding a section that has no data.
 */
package app.schedule

import app.base.BasePresenter2
import app.booking.StatisticsUseCase
import app.booking.ui.DateTimeUtils
import app.country.Country as Country2
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.statistics.StatisticsResponse
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import observer.ViewCallbackObserver

class ReportPresenterImpl<T : ReportView>
@Inject constructor(val repository: StatisticsUseCase,
                    val resManager: ResourceProvider,
                    userPrefsManager: LoginPrefs)
    : BasePresenter2<T>(null, resManager), ReportPresenter<T> {

    /**
     * Read only when the presenter is built, so a later login change is not seen. It selects the
     * statistics request and gates the staff section.
     */
    val salonAdmin = userPrefsManager.isLoggedInUserAdmin()

    /**
     * If fromId returns null for the stored id, the UAE currency is used instead.
     */
    val currency = FQCurrency.fromId(userPrefsManager.getLoggedInUserCurrencyId()) ?: Country2.UAE.currency

    override fun onPageSelected(position: Int) {
        view?.selectTab(position)
    }

    override fun loadReport() {

        view?.setLoading(false)

        dispatchState(ViewState.PANEL)

        // This chain sets no subscribeOn, so getStatistics decides where the request runs; only
        // the callbacks move to the main thread.
        repository.getStatistics(salonAdmin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<StatisticsResponse>(resManager, view) {

                    override fun showError(error: String, ex: Throwable) {
                        setState(ViewState.PANEL)
                        view?.setLoading(true)
                    }

                    override fun onSuccess(t: StatisticsResponse) {

                        setState(ViewState.PANEL)

                        view?.showContent(true)

                        // month title with its first letter upper-cased
                        view?.setHeaderTitle(
                                DateTimeUtils.formatMonth(DateTimeUtils.now().toLocalDate()).let { month ->
                                    if (month.isNullOrEmpty()) "" else month[0].uppercaseChar() + month.substring(1)
                                })

                        view?.showSummary(t.clientsStatistics)

                        view?.showTotals(t.eventsStatistics)

                        val appToShow = t.topSkills

                        // Null and empty lists both hide the appointments block, so
                        // showAppointments is called only with at least one skill.
                        if (!appToShow.isNullOrEmpty()) {
                            view?.setAppointmentsVisible(true)
                            view?.showAppointments(appToShow, currency)
                        } else {
                            view?.setAppointmentsVisible(false)
                        }


                        // An admin whose list is empty, or a non-admin with five masters, gets the
                        // section hidden.
                        val allowedSection = salonAdmin && !t.topMasters.isNullOrEmpty()

                        if (allowedSection) {
                            view?.setStaffSectionVisible(true)
                            view?.showStaffList(t.topMasters)
                        } else {
                            view?.setStaffSectionVisible(false)
                        }


                    }
                })

    }

}
