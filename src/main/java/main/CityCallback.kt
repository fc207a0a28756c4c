/*
 * Handles the pair produced by the location lookup in SearchPresenter.onLocationResolved, whose
 * first value is a city and second a date. A non-blank city that differs from the presenter's
 * cityName is written to the search repository, stored under "filtered_city" in advert prefs, and
 * the master and salon searches are then rerun.
 */
package main

import com.selbenia.feelqueen.FQApplication
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import app.tasks.StringUtils
import kotlin.Pair as DateRange

// Switches the search to the city resolved from the location when it differs from the current one
class CityCallback(private val presenter: SearchPresenter<*>, resources: ResourceProvider, view: SearchView?) : ViewCallbackObserver<DateRange<*, *>>(resources, view) {
    override fun onSuccess(data:  DateRange<*, *>) {
        // The ready flag is raised before any check, so it is set whether or not the city changes;
        // showError sets it too.
        FQApplication.ready = true
        val city = data.first as String?
        val date = data.second as String?
        val hasData = city != null && !StringUtils.isBlank(city)
        if (hasData) {
            // cityName is only assigned in loadInitialData and is left unchanged here, so the next
            // result is compared against that same value.
            if (presenter.cityName != city) {
                presenter.repositories.searchRepository.setCity(city)
                presenter.advertPrefs.putString("filtered_city", city, presenter.advertPrefs.preferences)
                presenter.repositories.searchRepository.setDate(date)
                // Both reruns refetch when repositories.settings.city differs from the city their
                // cached results were loaded for.
                presenter.trackScreenStart()
                presenter.onResumed()
            }
        }
    }

    override fun showError(error: String, e: Throwable) {
        FQApplication.ready = true
    }
}
