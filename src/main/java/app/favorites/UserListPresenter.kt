/*
 * Drives the favourites and user-list screen. It switches between a favourites mode and a
 * full-list mode, keeps the loaded users in memory, and removes the favourite picked by a long
 * click. State is shared across calls: setButtonsState picks the mode and triggers a load,
 * onItemLongClick records selectedUserId for showEmpty, and onPickFromGallery subscribes the
 * presenter to profile-update events. Each result is pushed to the view through getView(), so
 * calls made while no view is attached change only the fields.
 */
package app.favorites

import android.os.Handler
import app.base.BasePresenter2
import app.mvp.view.clearError
import app.booking.RegisterUseCase
import app.country.Country as Country2
import app.domain.master.User
import app.event.ProfileUpdatedEvent
import app.favourite.FavouriteServiceProvider
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.ui.digitsOnly
import app.ui.dialog.ViewState
import javax.inject.Inject
import io.reactivex.Single
import observer.ViewCallbackObserver
import observer.ViewObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserListPresenter<T : UserListView>
@Inject constructor(
        val repository: RegisterUseCase,
        val resources: ResourceProvider,
        val prefs: LoginPrefs
) : BasePresenter2<T>(repository, resources), FavoritesContract<T> {

    var isExpanded: Boolean = false
    /**
     * Replaced on each successful load; removals edit it in place so that indexes match the
     * positions the view was told to remove.
     */
    var users: ArrayList<User> = arrayListOf()
    var isFavourite: Boolean = true
    /**
     * -1 means no user is selected; showEmpty does nothing while it holds this value.
     */
    private var selectedUserId: Int = -1
    /**
     * Falls back to UAE when the stored country code does not resolve.
     */
    val accountType = Country2.fromCode(prefs.loggedInUserCountry) ?: Country2.UAE
    var salonMode = false

    override fun showSkillsList() {
        getView()?.setHeaderMode(isFavourite)
    }

    /**
     * Dispatches the given state at once but applies it with setState only after the load
     * succeeds. The mode decides the source: favourites when isFavourite is true, the full list
     * otherwise. On failure the view is left in the PANEL state with its loading indicator hidden.
     */
    override fun showError(state: ViewState?) {
        dispatchState(state)
        if (isFavourite) {
            repository.getFavouriteUsers()
        } else {
            repository.getUserList()
        }.mainThread().subscribe(object : ViewCallbackObserver<List<User>>(resources, getView()) {
            override fun onSuccess(users: List<User>) {
                setState(state)
                getView()?.hideLoading()
                // A copy is stored so that later removals from this list do not touch the list the
                // repository returned.
                this@UserListPresenter.users = ArrayList(users)
                getView()?.setEmptyState(users.isEmpty())
                getView()?.showUsers(this@UserListPresenter.users, isFavourite)
                getView()?.setListVisible(!users.isEmpty())
                updateCounters()
            }

            override fun showError(message: String, throwable: Throwable) {
                setState(ViewState.PANEL)
                getView()?.hideLoading()
            }
        })
    }

    fun updateCounters() {
        getView()?.apply {
            setHasUsers(users.isNotEmpty())
            updateCount(users.size)
        }
    }

    override fun onItemLongClick(user: User) {
        selectedUserId = user.id
        getView()?.showUserName(user.fullName)
    }

    /**
     * salonMode takes priority over the favourites check. In favourites mode an admin opens the
     * user as a SALON result with the logged-in salon id. Everyone else opens it as a USER result
     * with a null salonId.
     */
    override fun onItemClick(user: User) {
        if (salonMode) {
            getView()?.showUserSheet(user)
        } else if (isFavourite) {
            var kind = ResultKind.USER
            var salonId: Int? = null

            if (prefs.isLoggedInUserAdmin()) {
                kind = ResultKind.SALON
                salonId = prefs.loggedInSalonId
            }
            getView()?.openUser(user.id, kind, salonId)
        } else {
            // In full-list mode each clicked item is treated as a FavouriteServiceProvider. A type
            // of "salon" opens the salon by the model's id, and any other type opens details by
            // the user id.
            val model = user as FavouriteServiceProvider
            if (model.type == "salon") {
                getView()?.openSalon(model.id)
            } else {
                getView()?.openDetails(user.id)
            }
        }
    }

    /**
     * selectedUserId is read when the removal completes, not when it starts. The user is taken out
     * of the local list only if it is still present. The selection is reset either way, so a
     * repeated call does nothing until the next long click.
     */
    override fun showEmpty() {
        if (selectedUserId != -1) {
            val isSalon = prefs.isLoggedInUserAdmin()
            repository
                    .removeFavourite(isSalon, selectedUserId, prefs.loggedInSalonId)
                    .mainThread()
                    .subscribe(object : ViewObserver(resources, getView()) {
                        override fun onComplete() {
                            val index = users.indexOfFirst { it.id == selectedUserId }

                            if (index != -1) {
                                users.removeAt(index)
                                getView()?.notifyItemRemoved(index)
                                getView()?.onFavouriteRemoved(selectedUserId)
                            }
                            selectedUserId = -1
                            getView()?.setEmptyState(users.isEmpty())
                            updateCounters()
                        }
                    })
        }
    }

    override fun showPhoneDialog(phone: String?, titleText: String?, personText: String?) {
        // A null titleText falls back to personText.
        val title = titleText ?: personText
        val phoneFormatted = phone.digitsOnly()
        getView()?.apply {
            showHeader(phoneFormatted, accountType)
            showTitle(title)
        }
    }

    override fun showPhoneConfirm(phone: String?, currentPhoneNumber: String?, shouldRegister: Boolean?) {
        val phoneData = phone.digitsOnly()
        val isNewMaster = shouldRegister == true
        // Only a call with shouldRegister exactly true and a non-blank phone gets past this check;
        // a null shouldRegister is treated as false.
        if (!isNewMaster || phone == null || phone.isBlank()) {
            getView()?.showInfo(resources.invalidPhoneMessage())
        } else if (currentPhoneNumber.isNullOrBlank()) {
            getView()?.showInfo(resources.emptyCurrentPhoneMessage())
        } else {
            getView()?.clearError()
            // The own phone is read first, so that entering it stops the add before any request.
            repository
                    .getCurrentPhone()
                    .flatMap { PhoneCheckFunction(phoneData, this as UserListPresenter<UserListView>, currentPhoneNumber)(it) as Single<User> }
                    .mainThread()
                    .subscribe(FavoritesSubscriber(this as UserListPresenter<UserListView>, resources, getView()))
        }
    }

    /**
     * Events arrive only after onPickFromGallery has registered the presenter. They trigger a
     * reload only in full-list mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncSubscribers(event: ProfileUpdatedEvent) {
        if (!isFavourite) {
            showError(ViewState.PANEL)
        }
    }

    /**
     * Acts on the value before flipping it: with isExpanded false, hideExpanded is called and the
     * flag becomes true.
     */
    override fun showProgress() {
        if (isExpanded) {
            getView()?.showExpanded()
        } else {
            getView()?.hideExpanded()
        }
        isExpanded = !isExpanded
    }

    override fun setButtonsState(isFavourite: Boolean, isHistory: Boolean) {
        // The stored mode is the inverse of the argument, so passing true loads the full user list
        // and skips showAccountType.
        this.isFavourite = !isFavourite
        salonMode = isHistory
        getView()?.showLoading(isFavourite)
        if (this.isFavourite) {
            getView()?.showAccountType(accountType)
        }
        showError(ViewState.PANEL)
        // About 200 ms after the reload starts, any pending long-click selection is removed.
        Handler().postDelayed({ showEmpty() }, 200)
    }

    override fun onPickFromGallery() {
        EventBus.getDefault().register(this)
    }
}
