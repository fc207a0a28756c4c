/*
 * Validates registration input, builds a user account and sends it to the server, optionally
 * creating a salon first, then routes the view to the screen for the chosen role. loadProfile
 * prefills the form and stores the profile in currentUser, and submitRegistration reads that field
 * to decide whether to create a salon. Results arrive on the main thread through
 * ViewCallbackObserver, and each subscription is added to disposables.
 */
package app.register

import app.mvp.view.clearError
import android.util.Patterns
import app.base.BasePresenter2
import app.booking.ResponseHandler
import app.booking.SalonRepositoryImpl
import app.booking.UpdatedUserSaver
import app.domain.master.UserAccount
import app.result.ApiResponse
import observer.ViewCallbackObserver
import app.resources.ResourceProvider
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import javax.inject.Inject
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RegisterPresenter<T : RegisterScreen> @Inject constructor(val userRepository: SalonRepositoryImpl, private val resourceManager: ResourceProvider) : BasePresenter2<T?>(userRepository, resourceManager), RegisterView<T?> {
    /**
     * Set by loadProfile and by a successful registration; an admin here with a positive salonId
     * makes registration create that salon first.
     */
    private var currentUser: UserAccount? = null

    override fun setAdminRoleChecked(isChecked: Boolean) {
        // Choosing admin marks the role label as required with a trailing asterisk.
        var roleLabel = resourceManager.roleLabel()
        if (isChecked) roleLabel = "$roleLabel *"
        view?.setRoleLabel(roleLabel)
        view?.refreshLabels()
    }

    override fun submitRegistration(firstName: String?, lastName: String?, email: String?, selectedRole: AccountRole, hasAccess: Boolean, masterInviteCode: String?) {
        view?.clearError()
        val f = firstName?.trim()
        val l = lastName?.trim()
        val e = email?.trim()
        // Names are checked after trimming, so whitespace-only names are rejected.
        if (f.isNullOrEmpty() || l.isNullOrEmpty()) {
            view?.showInfo(resourceManager.fieldsRequired())
            return
        }
        // Admins must supply a valid email; other roles may leave it blank, but a non-blank email
        // must still match the pattern.
        if (selectedRole == AccountRole.SALON_ADMIN) {
            if (e.isNullOrBlank()) {
                view?.showInfo(resourceManager.adminEmailRequired())
                return
            } else if (!Patterns.EMAIL_ADDRESS.matcher(e!!).matches()) {
                view?.showInfo(resourceManager.invalidEmail())
                return
            }
        }
        if (selectedRole != AccountRole.SALON_ADMIN && !e.isNullOrBlank() && !Patterns.EMAIL_ADDRESS.matcher(e!!).matches()) {
            view?.showInfo(resourceManager.invalidEmail())
            return
        }
        // Access is checked last, so field errors are reported before missing access.
        if (!hasAccess) {
            view?.showInfo(resourceManager.noAccess())
            return
        }

        val user = UserAccount()
        user.firstName = firstName?.trim()
        user.lastName = lastName?.trim()
        // A blank email is sent as null rather than as an empty string.
        user.email = if (e.isNullOrBlank()) null else e
        // Each flag is 1 or 0; a client gets 0 for both.
        user.setIsMaster(if (selectedRole == AccountRole.MASTER) 1 else 0)
        user.setIsAdmin(if (selectedRole == AccountRole.SALON_ADMIN) 1 else 0)
        user.inviteCode = masterInviteCode

        val needCreateSalon = currentUser != null && currentUser!!.isAdmin()
        val salonId = currentUser?.salonId

        // the salon is created first, the user is registered afterwards
        val createSalonSource: Completable = if (needCreateSalon && salonId != null && salonId > 0) userRepository.userRemote.createSalon(salonId) else Completable.fromAction { }
        val registerSource: Single<ApiResponse<Any>> = userRepository.userApi.registerUser(user)

        // delaySubscription starts the register call only after the salon Completable completes,
        // so an error there stops registration from being sent. The response is turned into a
        // UserAccount on the io thread before it reaches the observer.
        registerSource.delaySubscription(createSalonSource).subscribeOn(Schedulers.io()).flatMap(ResponseHandler(userRepository))
                        .map(UpdatedUserSaver(userRepository))
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<UserAccount>(resourceManager, view) {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(user: UserAccount) {
                        view?.onFinish()
                        currentUser = user
                        when (selectedRole) {
                            AccountRole.CLIENT -> view?.openClientScreen()
                            // A master whose salonId is neither null nor -1 already has a salon
                            // and goes to the client screen; otherwise the master goes to setup.
                            AccountRole.MASTER -> {
                                val userSalonId = user.salonId
                                if (userSalonId != null && userSalonId != -1) view?.openClientScreen() else view?.openMasterSetupScreen()
                            }
                            AccountRole.SALON_ADMIN -> view?.openSalonAdminScreen()
                            else -> {}
                        }
                    }
                })
    }

    override fun loadProfile() {
        userRepository.userApi.getProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ViewCallbackObserver<UserAccount>(resourceManager, view) {
            // The empty override keeps profile-load errors silent.
            override fun showError(s: String, e: Throwable) {}
            override fun onSuccess(u: UserAccount) {
                currentUser = u
                view?.hideProgress()
                view?.setAccessFlags(u.isMaster(), u.isAdmin())
                val l = u.firstName
                val p = u.lastName
                // The fields are filled only when both names are non-blank, and the email is
                // passed as the salon name.
                if (!l.isNullOrBlank() && !p.isNullOrBlank()) {
                    view?.fillLoginFields(l, p)
                    view?.showSalonName(u.email)
                }
            }
        })
    }
}
