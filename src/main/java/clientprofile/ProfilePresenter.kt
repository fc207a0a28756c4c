/*
 * Drives the profile screen. initialize takes one of three paths: a pending user id is loaded
 * through SalonSwitchObserver, a missing login shows an empty state and a login prompt, and
 * otherwise the logged-in user and the count are loaded. fetchUser stores the user in currentUser
 * and then calls syncUser2, which refetches the user by id under a time throttle and reloads when
 * updatedAt has changed. Menu selections become view calls, and EnterAsMasterAction and
 * CreateSalonAction are handed to the view to run.
 */
package clientprofile

import analytics.Analytics as CollectionUtils
import android.os.SystemClock.elapsedRealtime
import app.async.TaggedFunctionAdapter
import app.base.BasePresenter2
import app.booking.EventRepository
import app.booking.ProfileRepository
import app.booking.UserIdFilterAction
import app.domain.master.UserAccount
import app.menuoptions.MenuOption
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers.io
import observer.ViewCallbackObserver
import observer.ViewDataObserver
import javax.inject.Inject

class ProfilePresenter<T : ProfileView> @Inject constructor(
		val userRepository: ProfileRepository,
		private val profileRepository: EventRepository,
		val resManager: ResourceProvider,
		val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(userRepository, resManager), ProfilePresenterContract<T> {

	/**
	 * Set by fetchUser and SalonSwitchObserver. While it is null, the feedback and profile-link
	 * actions do nothing.
	 */
	var currentUser: UserAccount? = null
	var isSelfProfile: Boolean = false

	/**
	 * Counts successful background syncs. onResume resyncs only after at least one sync has
	 * succeeded.
	 */
	private var syncCount: Long = 0
	/**
	 * Holds the elapsedRealtime of the last sync attempt. It is set before the request goes out,
	 * so a request that is still pending also blocks new ones.
	 */
	private var lastSyncTime: Long = 0

	/**
	 * -1 means no other user is waiting to be shown, so initialize falls through to the
	 * login-prompt path or the self-profile path.
	 */
	private var pendingUserId = -1

	private fun fetchUser(state: ViewState?) {
		dispatchState(state)
		userRepository.userRepository.fetchCurrentUser()
				.subscribeOn(io())
				.observeOn(mainThread())
				.subscribe(object : ViewCallbackObserver<Any>(resManager, view) {
					override fun showError(error: String, ex: Throwable) {
						setState(state)
						view?.setProgressVisible(true)
					}

					override fun onSuccess(value: Any) {
						val user = value as UserAccount
						view?.showRefreshing()
						setState(state)
						view?.hideRefreshing()
						currentUser = user
						view?.showUser(user, isSelfProfile)
						syncUser2()
					}
				})
	}

	private fun syncUser2() {
		// Syncs at most once every 10 seconds.
		if (elapsedRealtime() - lastSyncTime < 10_000) {
			return
		}
		lastSyncTime = elapsedRealtime()

		currentUser?.let { user ->
			val id = user.id
			val updatedAt = user.updatedAt
			userRepository.userRepository.fetchUserById(id)
					.doOnSuccess(TaggedFunctionAdapter(UserIdFilterAction(updatedAt.orEmpty(), userRepository), 15))
					.subscribeOn(io())
					.observeOn(mainThread())
					.subscribe(object : ViewCallbackObserver<Any>(resManager, view) {
						override fun showError(error: String, ex: Throwable) {}
						override fun onSuccess(value: Any) {
							val syncedUser = value as UserAccount
							syncCount++
							if (user.updatedAt != syncedUser.updatedAt) {
								fetchUser(ViewState.NONE)
							}
						}
					})

		}
	}

	override fun reloadUser() {
		fetchUser(ViewState.NONE)
	}

	/**
	 * Writes the string into both avatar and bigAvatar, the fields that onProfileLinkClick later
	 * reads.
	 */
	override fun updateName(name: String?) {
		currentUser?.avatar = name
		currentUser?.bigAvatar = name
		view?.showName(name, isSelfProfile)
	}

	override fun onResume() {
		if (isSelfProfile && syncCount > 0) {
			syncUser2()
		}
	}

	override fun onFeedbackClick() {
		CollectionUtils.logEvent("profile_client_feedback_action_count")
		currentUser?.let { u -> view?.openFeedback(u.id) }
	}

	override fun onCloseClick() {
		view?.closePanel()
	}

	/**
	 * Asking for the logged-in user's own id resets this to no pending user, so initialize loads
	 * that user as the self profile.
	 */
	override fun setPendingUserId(id: Int) {
		pendingUserId = id
		if (id == userPrefsManager.getLoggedInUserId()) {
			pendingUserId = -1
		}
	}

	/**
	 * Each listed option maps to one view call or action, and any other option is ignored.
	 */
	override fun onMenuOptionSelected(option: FQMenuOption) {
		if (option == FQMenuOption.EDIT) {
			CollectionUtils.logEvent("profile_client_edit_action_count")
			view?.openEditor()
		} else if (option == FQMenuOption.ENTER_AS_MASTER) {
			view?.enterAsMaster(EnterAsMasterAction(this))
		} else if (option == FQMenuOption.CREATE_SALON) {
			view?.createSalon(resManager.createSalonPrompt(), CreateSalonAction(this))
		} else if (option == FQMenuOption.CONTACT_TECH_SUPPORT) {
			view?.openTechSupport()
		} else if (option == FQMenuOption.LOGOUT) {
			onShowProgress()
		} else if (option == FQMenuOption.APP_MODE) {
			view?.openAppMode()
		}
	}

	override fun uploadPhoto(bytez: ByteArray?) {
		userRepository.uploadAvatar(bytez)
				.observeOn(mainThread())
				.subscribe(object : ViewDataObserver<Any>(resManager, view) {
					override fun onSubscribe(d: Disposable) {
					}

					override fun onResult(value: Any?) {
						// A null upload result becomes an empty string before it is applied.
						updateName(value as String? ?: "")
					}
				})
	}

	override fun onProfileLinkClick() {
		val link = currentUser?.avatar
		if (link.isNullOrBlank()) {
			return
		}
		view?.showContactLinks(link, currentUser?.bigAvatar)
	}

	override fun showMenu() {
		// The options appear in this order, with logout last and given its own style.
		val menuOptions = ArrayList<MenuOption>()
		menuOptions.add(MenuOption(FQMenuOption.EDIT, resManager.editProfileTitle(), resManager.defaultOptionStyle()))
		menuOptions.add(MenuOption(FQMenuOption.ENTER_AS_MASTER, resManager.enterAsMasterTitle(), resManager.defaultOptionStyle()))
		menuOptions.add(MenuOption(FQMenuOption.CREATE_SALON, resManager.createSalonTitle(), resManager.defaultOptionStyle()))
		menuOptions.add(MenuOption(FQMenuOption.CONTACT_TECH_SUPPORT, resManager.techSupportTitle(), resManager.defaultOptionStyle()))
		menuOptions.add(MenuOption(FQMenuOption.APP_MODE, resManager.appModeTitle(), resManager.defaultOptionStyle()))
		menuOptions.add(MenuOption(FQMenuOption.LOGOUT, resManager.logoutTitle(), resManager.logoutOptionStyle()))
		view?.displayMenuItems(menuOptions)
	}

	override fun initialize() {
		view?.setProgressVisible(false)
		val viewState = ViewState.PANEL
		// The three paths are exclusive: a pending other user, no logged-in user (id -1), or the
		// logged-in user's own profile.
		if (pendingUserId != -1) {
			view?.showSwitching()
			dispatchState(viewState)
			userRepository.userRepository.fetchUserById(pendingUserId)
					.subscribeOn(io())
					.observeOn(mainThread())
					.subscribe(SalonSwitchObserver(this, resManager, view))

		} else if (userPrefsManager.getLoggedInUserId() == -1) {
			view?.showEmptyState(true)
			view?.showLoginPrompt()
		} else {
			// Set before fetchUser so that showUser and onResume treat this screen as the self
			// profile.
			isSelfProfile = true
			fetchUser(viewState)
			profileRepository.fetchCount()
					.observeOn(mainThread())
					.subscribe(CountObserver(this, resManager, view))
		}
	}
}
