/*
 * Presenter contract for a master's profile screen, built on the base presenter for a view type.
 * It lists the actions the view layer can trigger, from loading the profile, portfolio, tags and
 * services to menus, booking, sharing and following.
 */
package app.panels

import app.base.BasePresenter
import app.mvp.view.BaseView
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import ui.model.TitledItem

interface MasterProfileContract<T : BaseView> : BasePresenter<T> {
    fun loadPortfolio()

    fun loadProfileTags()

    fun loadProfile()

    fun loadServices()

    fun updateNote(note: String)

    fun buildRouteMenu()

    fun openFeedback()

    fun showCalendar()

    fun enableNotifications()

    fun showLocation()

    fun onSheetClosed()

    fun onSheetOpened()

    fun uploadAvatar(bytes: ByteArray?)

    /**
     * Called by PortfolioPhotoClickHandler with the position of the tapped photo.
     */
    fun openPortfolioPhoto(position: Int)

    fun clearNote()

    fun resumeSync()

    fun onDialogConfirmed()

    fun buildMenu()

    /**
     * Receives the app bar's collapse distance, already made non-negative by AppBarOffsetListener.
     */
    fun onPanelStateChanged(offset: Int)

    fun showMasterInfo()

    fun shareProfile()

    fun showContacts()

    fun toggleFollow()

    fun onMenuOptionSelected(option: FQMenuOption)

    fun onPause()

    fun reloadData()

    fun setMasterArgs(masterId: Int, isOwnProfile: Boolean, fromBooking: Boolean)

    fun callMaster()

    fun createOrder()

    /**
     * Called by SectionClickHandler with the tapped section.
     */
    fun onSectionClicked(titledItem: TitledItem)

    fun showSummary()

    fun onDialogCancelled()

    fun showBookingInfo()
}
