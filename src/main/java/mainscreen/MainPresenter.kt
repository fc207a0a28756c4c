package mainscreen

import app.booking.WorkingTimeUseCase
import app.event2.EventOpenType
import app.mainscreen.BaseViewHolder
import app.mainscreen.InsufficientFundsObserver
import app.mainscreen.MainDataRepository
import app.mainscreen.MainMessageView
import app.mainscreen.MainView
import app.mainscreen.MasterOrSalonSubscriber
import app.mainscreen.SalonInvitationObserver
import app.mainscreen.UnauthorizedObserver
import app.portfolio.model.Portfolio
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import com.selbenia.feelqueen.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import navigation.ActivityFinder
import navigation.Navigator
import timber.log.Timber

/**
 * The main screen's presenter: the start-up loads (push token, metro lines, skills, profile), the
 * unpaid-event and salon-invitation checks, the chat list refresh that detects an expired session,
 * avatar upload, log-out and the links that open a master, a salon or an event.
 */
class MainPresenter(
    private val repository: MainDataRepository,
    private val userPrefs: LoginPrefs,
    private val settingsPrefs: MetroSyncPrefs,
    private val workingTimeUseCase: WorkingTimeUseCase
) : BaseViewHolder(), MainView {

    private val activity: MainActivity? get() = view as? MainActivity

    private val logError: (Any?) -> Unit = { Timber.e(it as? Throwable) }

    /** Attaches the screen. */
    override fun showError(view: MainMessageView) {
        this.view = view
    }

    override fun hideKeyboard() {
        view?.onHideKeyboard()
    }

    /** First start: the push token goes to the server when it changed. */
    override fun hideDialogs() {
        repository.syncFirebaseToken()
    }

    override fun fetchMetroStations() {
        disposables.add(repository.fetchMetroStations().subscribe({}, logError))
    }

    /** First start: the skills catalogue is loaded and cached. */
    override fun showNoInternet() {
        disposables.add(repository.fetchNotifications().subscribe({}, logError))
    }

    override fun observeCurrentProfile() {
        disposables.add(repository.observeCurrentProfile().subscribe({}, logError))
    }

    /** Every start: the logged-in account is reloaded into the prefs. */
    override fun showProgress() {
        disposables.add(repository.fetchBalance().subscribe({}, logError))
    }

    /** Every start: an unpaid event opens the retry dialog, otherwise the invitations are checked. */
    override fun showWelcome() {
        repository.fetchEventTicket().observeOn(AndroidSchedulers.mainThread())
                .subscribe(InsufficientFundsObserver(this))
    }

    override fun onPaymentCheckDone() {
        repository.observeSettingEnabled().observeOn(AndroidSchedulers.mainThread())
                .subscribe(SalonInvitationObserver(this))
    }

    override fun refreshData() {
        hideProgress()
    }

    /** Reloads the chat list; a 401 answer ends the session. */
    override fun hideProgress() {
        repository.fetchEventList().toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(UnauthorizedObserver(this))
    }

    override fun getMetroStations(): List<Portfolio> = repository.getCachedMetroStations()

    override fun setAvatar(imageBytes: ByteArray?) {
        imageBytes ?: return
        val upload = if (userPrefs.isLoggedInUserAdmin()) repository.uploadPhoto(imageBytes)
        else repository.updateAvatar(imageBytes)
        disposables.add(upload.subscribe({}, logError))
    }

    /** The avatar requirements were accepted: the image source is asked for. */
    override fun onLoggedOut() {
        activity?.showImageSourceDialog()
    }

    override fun showSplash() {
        activity?.launchCamera()
    }

    override fun logoutUser() {
        disposables.add(repository.logout().andThen(repository.clearLocalData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openLogin() }, { Timber.e(it); openLogin() }))
    }

    private fun openLogin() {
        val screen = activity ?: return
        if (ActivityFinder.find(screen) != null) {
            Navigator.openLogin(screen, true)
        }
    }

    /** A link to a master or a salon is recorded as a referral, then the profile opens. */
    override fun openTarget(targetId: String, senderId: Int, targetScope: String, deviceId: String) {
        view?.onShowProgress()
        repository.searchEvents(targetScope, targetId.toIntOrNull() ?: -1, senderId, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MasterOrSalonSubscriber(this, targetId, targetScope))
    }

    override fun listenToUpdates(eventId: String) {
        val screen = activity ?: return
        if (ActivityFinder.find(screen) != null) {
            Navigator.openEventDetails(screen, EventOpenType.EXISTING_EVENT, eventId)
        }
    }

    // Not mapped: no caller shows what these do beyond their names.
    override fun openSettings() {}
    override fun showMenu() {}
    override fun refreshEvents() {}
    override fun refreshBadge() {}
    override fun refreshCalendar() {}
    override fun setFavoriteState(isFavorite: Boolean, accountId: Int?) {}
    override fun showLoader() {
        view?.onShowProgress()
    }
    override fun hideLoader() {
        view?.onHideProgress()
    }
    override fun showNewEvents() {}
    override fun showEmptyState() {
        view?.showEmpty()
    }
}
