/*
 * Declares the tutorial presenter's calls: loading pages, page moves, skip and continue taps, a
 * geocoder, a held location with a timeout, and saving city and country code.
 */
package app.tutorial.ui

import android.location.Geocoder
import android.location.Location
import app.base.BasePresenter

interface TutorialPresenterContract<T : TutorialPageView> : BasePresenter<T> {
    fun loadTutorialItems()
    fun onPageSelected(position: Int, pageCount: Int)
    fun onSkipClicked()
    fun onContinueClicked()
    fun setGeocoder(geocoder: Geocoder)
    fun getLocation(): Location?
    fun setLocation(location: Location)
    fun startLocationTimeout()
    fun saveCredentials(city: String?, countryCode: String?)
}
