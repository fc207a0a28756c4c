/*
 * Runs a phone-number login: the user enters a phone number, which is sent with the device's
 * ANDROID_ID to the presenter, and then enters an SMS confirmation code. The presenter drives the
 * screen through the LoginScreen callbacks, which show or hide the phone and code fields and the
 * resend labels and shift the input container up or down. When the presenter reports a
 * RegisterState, the activity opens the matching registration or main screen and finishes. A code
 * can also arrive as an EventLabel on the EventBus, and presenter state survives recreation under
 * the Bundle key "state".
 */
package com.selbenia.feelqueen.ui.activities.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register.RegisterActivity
import com.selbenia.feelqueen.ui.activities.register_master_skills.RegisterMasterSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_salon_skills.RegisterSalonSkillsActivity
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.country.Country
import app.di.ActivityComponent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.event.EventLabel
import navigation.ActivityFinder
import androidx.core.content.res.ResourcesCompat as FontLoader
import java.io.Serializable
import java.lang.reflect.Field
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_login.*
import logging.Logger
import app.login.CountrySpinnerListener
import app.login.LoginPresenter
import app.login.LoginScreen
import app.login.LoginState
import app.mvp.view.BaseView
import org.greenrobot.eventbus.ThreadMode
import phoneinput.CountryCode
import phoneinput.PhoneInputView
import app.result.RegisterState
import app.ui.setOnClickListeners

class LoginActivity : BaseActivity(), LoginScreen {

  /**
   * This is a lateinit property that inject fills in setupComponent, so reading it before
   * injection throws.
   */
  @Inject
  lateinit var presenter: LoginPresenter<LoginScreen>

  override fun onPreload() {
    presenter.onResume()
  }

  override fun onPostLoad() {
    presenter.onViewReady()
  }

  /**
   * Injection runs before attachView, because attachView reads the presenter property that inject
   * sets.
   */
  override fun setupComponent() {
    (activityComponent as ActivityComponent).inject(this)

    presenter.attachView(this)
  }

  override fun onLayoutReady() {
    attachLayoutListener(rootLayout)

    // The check stops a second registration if onLayoutReady runs again, since EventBus throws
    // when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }

    // The numeric password variation gives a digit keypad, and clearing transformationMethod on
    // the next line keeps the digits visible instead of masked.
    etConfirmCode.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    etConfirmCode.transformationMethod = null

    etPhone?.editText?.gravity = Gravity.BOTTOM
    etPhone?.editText?.typeface = FontLoader.getFont(this, R.font.montserrat_medium)
    etPhone?.editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_medium_14))
    etPhone?.setHint(R.string.generic_phone_number)
    // The default country follows the configured language: English picks UNITED_KINGDOM, and every
    // other language picks RUSSIA.
    etPhone?.setDefaultCountry(
      (if (resources.configuration.locale.language == Locale.ENGLISH.language) Country.UNITED_KINGDOM
      else Country.RUSSIA).code
    )
    etPhone?.editText?.setText("")

    etPhone?.setVerticalGravity(Gravity.TOP)

    etPhone?.spinner?.onItemSelectedListener = CountrySpinnerListener(this)

    // The login button and the resend text share loginAction, so resubmitting goes through the
    // same phone-sending path.
    setOnClickListeners(
      loginAction,
      btnLogin,
      tvResubmit
    )

    setOnClickListeners(
      confirmCodeAction,
      btnSendCode
    )

    (resources ?: FQApplication.instance.resources)?.displayMetrics?.let {
      // Larger logo margin on tall screens (height in dp)
      if ((it.heightPixels / (it.densityDpi / 160f)).roundToInt() > 670) {
        // For example, 2340 px at 440 dpi is 2340 / 2.75 ≈ 851 dp, which is above 670, so the logo
        // gets margin_top_logo_big. A screen of 1280 px at 320 dpi is 640 dp and keeps the
        // layout's margin.
        val layoutParams = imageLogo.layoutParams

        if (layoutParams is ConstraintLayout.LayoutParams) {
          // If resources is null, the top margin falls back to 0.
          layoutParams.topMargin = resources?.getDimension(R.dimen.margin_top_logo_big)?.toInt() ?: 0
        }

        imageLogo?.requestLayout()
      }
    }
  }

  override fun showExitDialog() {
    // This calls the superclass directly because this class's own onBackPressed only forwards to
    // the presenter, so this path is what actually leaves the screen.
    super.onBackPressed()
  }

  /**
   * A bias of 1.0 pins the input container to the bottom; hideKeyboard sets it back to 0.56.
   */
  override fun moveInputToBottom() {
    val layoutParams = containerInput?.layoutParams

    if (layoutParams is ConstraintLayout.LayoutParams) {
      layoutParams.verticalBias = 1.0f
    }

    containerInput?.requestLayout()
  }

  override fun hidePhoneLayout() {
    etPhone?.visibility = View.GONE
    btnLogin?.visibility = View.GONE
  }

  override fun hideCodeFields() {
    etConfirmCode?.visibility = View.GONE
    btnSendCode?.visibility = View.GONE
  }

  override fun hideProgress2() {
    hideProgress()
  }

  override fun showCodeFields() {
    etConfirmCode?.visibility = View.VISIBLE
    btnSendCode?.visibility = View.VISIBLE

    // Handler() binds to the calling thread's looper, so focus is requested 100 ms after the code
    // field becomes visible, on that same thread.
    Handler().postDelayed({
      etConfirmCode?.requestFocus()
    }, 100)
  }

  override fun showPhoneFields() {
    etPhone?.visibility = View.VISIBLE
    btnLogin?.visibility = View.VISIBLE
  }

  override fun showResubmit() {
    tvResubmit?.visibility = View.VISIBLE
    tvResubmitLabel?.visibility = View.VISIBLE
  }

  /**
   * Both dialog choices show the resend controls. Restoring enables account restoration and asks
   * the presenter to reload, while cancelling clears restoreAccount and moves the input to the
   * bottom.
   */
  override fun showRestoreAccount() = showConfirm(
    getString(R.string.login_account_was_deleted_message),
    getString(R.string.login_restore_account_action), {
      presenter.enableRestoreAccount()

      showResubmit()
      presenter.onReloadRequested()
    },
    getString(R.string.login_cancel_account_recovery_action), {
      presenter.restoreAccount = false

      moveInputToBottom()
      showResubmit()
    }
  )

  /**
   * ANDROID_ID is read on every tap. A missing phone view sends an empty number, and the validity
   * flag may then be null.
   */
  private val loginAction = {
    presenter.let { presenter ->
      presenter.sendPhoneNumber(etPhone?.phoneNumber ?: "", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID), etPhone?.isValid())
    }
  }

  companion object {
    // Sets the selected country through the phone view's private field
    fun LoginActivity.setPhoneField(code: CountryCode?) {
      try {
        // The field is looked up by the exact name "q" among PhoneInputView's own declared fields,
        // so a missing or mistyped field throws and is caught below.
        val field: Field = PhoneInputView::class.java.getDeclaredField("q")
        field.isAccessible = true
        field.set(etPhone, code)
      } catch (e: Exception) {
        // The failure is only logged, and the spinner selection is left as it was.
        Logger.error(e)
      }
    }

    /** The same, in the static form the country spinner calls; a null code clears the country. */
    @JvmName("setPhoneFieldOf")
    fun setPhoneField(activity: LoginActivity, code: CountryCode?) = activity.setPhoneField(code)
  }

  private val confirmCodeAction = {
    presenter.let { presenter ->
      presenter.submitCode(etConfirmCode?.text.toString())
    }
  }

  override fun hideResendTimer() {
    // startSmsRetriever only opens a listening window for the incoming message; a failure is
    // logged and the code can still be typed by hand.
    showSuccess(getString(R.string.login_sms_with_code_sent))

    // Waits for the incoming SMS with the confirmation code
    val client = SmsRetriever.getClient(this)
    val task = client.startSmsRetriever()
    task.addOnFailureListener { error -> Logger.error(error) }
  }

  override fun hideCodeResend() {
    tvResubmit?.visibility = View.GONE
    tvResubmitLabel?.visibility = View.GONE
  }

  override fun hideKeyboard() {
    val layoutParams = containerInput?.layoutParams

    if (layoutParams is ConstraintLayout.LayoutParams) {
      layoutParams.verticalBias = 0.56f
    }

    containerInput?.requestLayout()
  }

  override fun showCodeInputError() {
    etConfirmCode?.setText("")
  }

  /**
   * The given code is written straight into the confirmation field.
   */
  override fun showResendTimeout(code: String) {
    etConfirmCode?.setText(code)
  }

  /**
   * onFinish runs before every message, before every info message and before profile navigation.
   */
  override fun showMessage(message: CharSequence) {
    onFinish()
    super.showMessage(message)
  }

  override fun showInfo(message: CharSequence) {
    onFinish()
    super.showInfo(message)
  }

  /**
   * Each state maps to one screen. For example, REGISTER with a finder present starts
   * RegisterActivity. If ActivityFinder.find returns null, nothing is opened, but finish still
   * closes this screen.
   */
  override fun showUserProfile(registerState: RegisterState) {
    onFinish()

    when(registerState) {
      RegisterState.INTRODUCE -> {
        if (ActivityFinder.find(this) != null) ActivityFinder.startActivity(Intent(this, TutorialActivity::class.java), this)
      }
      RegisterState.CONFIRMATION -> {
        ActivityFinder.find(this)?.openLogin(this, false)
      }
      RegisterState.REGISTER -> {
        if (ActivityFinder.find(this) != null) ActivityFinder.startActivity(Intent(this, RegisterActivity::class.java), this)
      }
      RegisterState.PROFILE -> {
        ActivityFinder.find(this)?.openRegisterProfile(this, true)
      }
      RegisterState.MASTER_TIME -> {
        ActivityFinder.find(this)?.openRegisterMasterWorkingTime(this)
      }
      RegisterState.MASTER_SKILLS -> {
        if (ActivityFinder.find(this) != null) ActivityFinder.startActivity(Intent(this, RegisterMasterSkillsActivity::class.java), this)
      }
      RegisterState.SALON_REGISTER -> {
        ActivityFinder.find(this)?.openRegisterSalon(this)
      }
      RegisterState.SALON_SKILLS -> {
        // The salon screen receives an explicit null "salon_id" extra.
        if (ActivityFinder.find(this) != null) ActivityFinder.startActivity(
          Intent(this, RegisterSalonSkillsActivity::class.java).putExtra("salon_id", null as Serializable?),
          this
        )
      }
      else -> {
        ActivityFinder.find(this)?.openMain(this)
      }
    }

    finish()
  }

  override fun onDestroy() {
    // This pairs with the registration in onLayoutReady, so the bus releases this activity.
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }

  override fun onBackPressed() {
    presenter.onBackPressed()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // If the "state" key is absent, the cast yields null, and null is passed to restoreState.
    presenter.restoreState(savedInstanceState.get("state") as LoginState?)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The presenter's state is stored with putSerializable under "state", the same key that
    // onRestoreInstanceState reads.
    outState.putSerializable("state", presenter.state)
  }

  override fun getLayoutId(): Int = R.layout.activity_login

  override fun providePresenter(): BasePresenter<out BaseView> = presenter

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onSyncSubscribers(event: EventLabel) {
    // Text from the event replaces whatever code the user has already typed.
    etConfirmCode?.setText(event.text)
  }
}
