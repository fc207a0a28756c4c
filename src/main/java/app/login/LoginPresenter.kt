/*
 * Drives the two-step phone login: sendPhoneNumber registers the number and, through
 * LoginSuccessObserver, switches to the code step; submitCode logs in, saves the token, loads or
 * restores the profile and hands off to SendCodeObserver. Those observers and mapping functions
 * read and write this presenter's public fields, so phoneLayoutVisible, codeResponse, phone,
 * restoreAccount and resumed are state shared between them. onResume, onPause and restoreState
 * redraw the view from that state, and state exposes a LoginState snapshot for saving.
 */
package app.login

import app.mvp.view.clearError
import app.base.BasePresenter2
import app.booking.SkillsController
import app.booking.TokenSaver
import app.country.Country
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.digitsOnly
import auth.VerificationCodeResponse
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers

class LoginPresenter<T : LoginScreen> @Inject constructor(
    val repository: SkillsController,
    val userPrefsManager: LoginPrefs,
    val resManager: ResourceProvider
) : BasePresenter2<T>(repository, resManager), LoginView<T> {
    /**
     * True while the phone entry step is shown, false on the code step; LoginSuccessObserver
     * clears it, and going back or finishing the login sets it again.
     */
    var phoneLayoutVisible = true
    var codeResponse: VerificationCodeResponse? = null
    var restoreAccount = false
    var resumed = false
    /**
     * Renames the setter on the JVM, since the default setCountryCode(String) would clash with the
     * setCountryCode override below.
     */
    @set:JvmName("assignCountryCode")
    var countryCode: String = Country.UAE.code

    var phone: String = ""

    override fun enableRestoreAccount() {
        restoreAccount = true
    }

    override fun onResume() {
        if (!phoneLayoutVisible) view?.hideCodeResend()
        view?.moveInputToBottom()
        resumed = true
    }

    /**
     * A snapshot exists only once a phone was sent and a code response came back; otherwise it is
     * null.
     */
    override val state: LoginState? get() = if (phone.isNotEmpty() && codeResponse != null) LoginState(
        phone,
        codeResponse!!,
        phoneLayoutVisible,
        restoreAccount
    ) else null

    override fun restoreState(loginState: LoginState?) {
        loginState?.let {
            phone = loginState.phone
            codeResponse = loginState.codeResponse
            phoneLayoutVisible = loginState.phoneLayoutVisible
            restoreAccount = loginState.shouldRestoreAccount
            if (!phoneLayoutVisible) {
                view?.hidePhoneLayout()
                view?.showCodeFields()
                view?.moveInputToBottom()
            }
        }
    }

    override fun onPause() {
        if (!phoneLayoutVisible) view?.showResubmit()
        view?.hideKeyboard()
        resumed = false
    }

    override fun sendPhoneNumber(phone: String, mask: String, uk: Boolean?) {
        view?.clearError()
        restoreAccount = false
        this.phone = phone.digitsOnly()
        // Belarus is tested before Russia, and any other prefix falls back to the United Kingdom
        // code; CodeSavingFunction later stores this value.
        countryCode = when {
            this.phone.startsWith(Country.BELARUS.dialCode.toString()) -> Country.BELARUS.code
            this.phone.startsWith(Country.RUSSIA.dialCode.toString()) -> Country.RUSSIA.code
            else -> Country.UNITED_KINGDOM.code
        }
        // A null or false flag never sends the request and only shows the not-allowed message.
        if (uk == true) {
            repository.authRepository.register(this.phone, mask)
                .subscribeOn(Schedulers.io())
                .map(CodeSavingFunction(this as LoginPresenter<LoginScreen>))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginSuccessObserver(this as LoginPresenter<LoginScreen>, resManager, view))
        } else {
            view?.showInfo(resManager.phoneNotAllowedMessage())
        }
    }

    override fun onBackPressed() {
        if (!phoneLayoutVisible) {
            view?.showPhoneFields()
            view?.hideCodeFields()
            view?.showCodeInputError()
            view?.hideCodeResend()
            phone = ""
            phoneLayoutVisible = true
        } else {
            view?.showExitDialog()
        }
    }

    override fun submitCode(code: String) {
        view?.clearError()
        val cleanPhoneCode = code.trim()
        // A trimmed code of exactly 4 characters is sent only if a code response exists; without
        // one nothing happens and no message shows.
        if (cleanPhoneCode.length == 4) {
            if (codeResponse != null) {
                repository.authRepository.login(phone, cleanPhoneCode)
                    .subscribeOn(Schedulers.io())
                    .map(TokenSaver(repository))
                    .flatMap(ProfileSourceFunction(this as LoginPresenter<LoginScreen>))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SendCodeObserver(this as LoginPresenter<LoginScreen>, resManager, view) as SingleObserver<Any?>)
            }
        } else {
            view?.showInfo(resManager.invalidCodeMessage())
        }
    }

    override fun setCountryCode(code: String) {
        this.countryCode = code
    }

    override fun onPickFromGallery() {
        super.onPickFromGallery()
        phoneLayoutVisible = true
    }
}
