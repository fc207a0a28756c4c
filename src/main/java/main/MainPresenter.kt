/*
 * Declares the actions MainFragment reports to its presenter: click handlers, data loading,
 * refresh and retry, and location events.
 */
package main

import android.location.Geocoder
import android.location.Location
import app.found.FoundProvider
import app.mvp.view.BasePresenter
import app.skills.model.Skill
import app.mvp.view.BaseView

/**
 * The in variance lets a presenter for a broader BaseView type be used where
 * MainPresenter<SearchView> is expected.
 */
interface MainPresenter<in T : BaseView> : BasePresenter<T>{
    fun onSkillClick(skill: Skill)
    fun onMasterClick(master: FoundProvider)
    fun loadInitialData()
    fun setGeocoder(geocoder: Geocoder)
    fun onRefresh()
    fun onLocationChanged(location: Location?)
    fun onLocationResolved()
    fun onNearMastersClick()
    fun onAllSalonsClick()
    fun onAllMastersClick()
    fun onAllServicesClick()
    fun onBookClick()
    fun trackScreenStart()
    fun onRetry()
    fun onResumed()

}
