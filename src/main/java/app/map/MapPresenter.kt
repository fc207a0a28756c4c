/*
 * Declares the presenter contract for the map search screen: lifecycle hooks, reactions to tab,
 * sheet, marker and list events, setters for search text, date, filters and location, and loading
 * calls. Handlers and sheet callbacks in this package forward view events here, while result
 * observers push loaded data back through the view.
 */
package app.map

import android.location.Location
import app.base.BasePresenter
import com.google.android.gms.maps.model.Marker
import app.mvp.view.BaseView
import app.domain.location.MetroStation
import app.found.FoundProvider
import app.search2.ResultKind
import app.skills.model.SkillCategory
import feature.map.SalonClusterItem
import java.time.LocalDateTime

interface MapPresenter<T : BaseView> : BasePresenter<T> {
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroyView()
    fun onTabSelected(position: Int)
    fun getLocation(): Location?
    fun onItemSelected(filter: FilterType)
    fun onAvatarClicked(imageId: Int)
    fun onBookClicked()

    fun onMapReady()
    /**
     * sheetBehavior carries the results sheet's state at the press, or null when the fragment has
     * no behavior.
     */
    fun onBeauticianClicked(data: FoundProvider, sheetBehavior: Int?)
    fun onSheetSlide(value: Float)
    /**
     * PresenterSheetCallback calls this only for collapsed or half-expanded states.
     */
    fun setSheetState(sheetState: Int)

    fun setSearchText(text: String)
    fun setDate(date: LocalDateTime)
    fun setFilters(city: MetroStation)
    /**
     * LocationCallback calls getLocation just before this to learn whether this is the first fix.
     */
    fun setLocation(location: Location?)

    /**
     * Called by the details sheet callback when that sheet collapses or hides.
     */
    fun onSheetHidden()

    fun setSelectedPage(position: Int)
    fun onRefresh()

    fun setLocations(data: ArrayList<SkillCategory>?)

    fun moveToLocation(latitude: Double?, longitude: Double?)

    fun clearFilters()

    /**
     * Called by LocationCallback when a location arrives while none was set.
     */
    fun onLocationFound()

    fun setFilterType(type: ResultKind)

    fun onSearchChanged(text: String)

    fun onMarkerCreated(marker: Marker?)

    fun showSalonOnMap(data: SalonClusterItem, serviceInsets: Int?, zoom: Float?)

    fun loadData()
    fun loadSalons()
    fun onLocationPermissionDenied()

    fun onBackPressed()

    fun search()
    fun initFilters()
    fun onFilterChanged()
    fun setSearchMode(name: String?)
    fun requestLocation()
    fun showMyLocation()
    fun onOrderClicked()
    fun onWarningConfirmed()
    fun onLowMatchConfirmed()
    fun restoreSheetState()
    fun resetDetails()
    fun closeDetails()

    /** The details sheet's close button. */
    fun onDetailsCloseClicked() = closeDetails()
}
