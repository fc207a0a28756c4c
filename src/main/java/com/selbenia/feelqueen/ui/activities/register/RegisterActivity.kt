/*
 * Registration screen where the user enters names and an email field, picks client, master or
 * salon-admin role, accepts the agreement text and may give a referral code, then submits
 * everything to the presenter. setupComponent attaches the presenter. onLayoutReady selects Client
 * by default, wires the submit button and rebuilds the agreement links whenever the role changes.
 * onActivityCreated2 asks the presenter to loadProfile, and the RegisterScreen callbacks prefill
 * fields, preselect a role, relabel the email field and open the next screen.
 */
package com.selbenia.feelqueen.ui.activities.register

import app.base.findCachedView
import extensions.colorCompat
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import navigation.ActivityFinder
import app.mvp.view.BaseView
import app.prefs.LoginPrefs
import app.register.RegisterScreen
import app.register.RegisterView
import app.booking.ui.SpanUtils
import navigation.Navigator
import app.ui.attachFocusHideKeyboard
import app.ui.setOnClickListeners
import javax.inject.Inject

class RegisterActivity : BaseActivity(), RegisterScreen {

    @Inject
    lateinit var presenter: RegisterView<RegisterScreen>

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    override fun setupComponent() {
        val activityComponent = getActivityComponent()
        userPrefs = activityComponent.provideLoginPrefs()
        presenter = activityComponent.getRegisterPresenter()
        this.userPrefsManager = userPrefs
        presenter.attachView(this)
    }

    /**
     * Reads the form at click time: a missing name or email view yields "" and a missing checkbox
     * counts as unchecked, but the referral field uses !!, so that view must exist.
     */
    private val registerAction: () -> Unit = {
        val firstName = findCachedView<AppCompatEditText>(R.id.editFirstName)?.text?.toString() ?: ""
        val lastName = findCachedView<AppCompatEditText>(R.id.editLastName)?.text?.toString() ?: ""
        val email = findCachedView<AppCompatEditText>(R.id.editEmail)?.text?.toString() ?: ""
        val role = getSelectedRole()
        val agreementChecked = findCachedView<AppCompatCheckBox>(R.id.checkboxTerms)?.isChecked == true
        val referralCode = findCachedView<AppCompatEditText>(R.id.referralCode)!!.text.toString()
        presenter.submitRegistration(firstName, lastName, email, role, agreementChecked, referralCode)
    }

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun onLayoutReady() {
        // The role is checked before the change listener is attached below, so the check does not
        // trigger it and refreshLabels is called explicitly instead.
        findCachedView<RadioGroup>(R.id.radioGroupUserType)?.check(R.id.radioButtonClient)
        setOnClickListeners(registerAction, findCachedView<MaterialButton>(R.id.btnRegister))
        refreshLabels()
        // The referral label and field are shown together, only when isLoggedInUkPhoneNumber
        // returns false; both use !!, so the layout must contain them.
        findCachedView<AppCompatTextView>(R.id.tvReferralCode)!!.visibility =
            if (!userPrefsManager.isLoggedInUkPhoneNumber()) View.VISIBLE else View.GONE
        findCachedView<AppCompatEditText>(R.id.referralCode)!!.visibility =
            if (!userPrefsManager.isLoggedInUkPhoneNumber()) View.VISIBLE else View.GONE
        findCachedView<RadioGroup>(R.id.radioGroupUserType)?.setOnCheckedChangeListener { _, _ -> refreshLabels() }
        attachFocusHideKeyboard(
            findCachedView<AppCompatEditText>(R.id.editFirstName),
            findCachedView<AppCompatEditText>(R.id.editLastName),
            findCachedView<AppCompatEditText>(R.id.editEmail),
            findCachedView<AppCompatEditText>(R.id.referralCode)
        )
    }

    override fun providePresenter(): BasePresenter<out BaseView> = presenter
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        presenter.loadProfile()
    }

    override fun fillLoginFields(firstName: String?, lastName: String?) {
        findCachedView<AppCompatEditText>(R.id.editFirstName)?.setText(firstName)
        findCachedView<AppCompatEditText>(R.id.editLastName)?.setText(lastName)
    }

    /**
     * Salon admin takes precedence: (true, true) selects Admin, (true, false) selects Master, and
     * (false, false) falls back to Client. Each check also fires the listener, so the agreement
     * text is rebuilt.
     */
    override fun setAccessFlags(isMaster: Boolean, isSalonAdmin: Boolean) {
        if (isSalonAdmin)
            findCachedView<RadioGroup>(R.id.radioGroupUserType)?.check(R.id.radioButtonAdmin)
        else
            if (isMaster)  findCachedView<RadioGroup>(R.id.radioGroupUserType)?.check(R.id.radioButtonMaster)
            else findCachedView<RadioGroup>(R.id.radioGroupUserType)?.check(R.id.radioButtonClient)
    }

    /**
     * The role label becomes the hint of the same field that showSalonName fills.
     */
    override fun setRoleLabel(hint: String?) {
        findCachedView<AppCompatEditText>(R.id.editEmail)?.hint = hint
    }

    override fun openSalonAdminScreen() {
        ActivityFinder.find(this)?.openRegisterSalon(this)
    }

    override fun openMasterSetupScreen() {
        ActivityFinder.find(this)?.openRegisterProfile(this, false)
    }

    override fun openClientScreen() {
        // Opening main with clearTask and then finishing keeps this screen from being reached with
        // Back.
        ActivityFinder.find(this)?.openMain(this, clearTask = true)
        finish()
    }

    override fun showSalonName(salonName: String?) {
        findCachedView<AppCompatEditText>(R.id.editEmail)?.setText(salonName)
    }


    /**
     * onFinish runs before the base class shows the message, and the same happens in showMessage.
     */
    override fun showInfo(message: CharSequence) {
        onFinish()
        super.showInfo(message)
    }

    override fun showMessage(message: CharSequence) {
        onFinish()
        super.showMessage(message)
    }

    /**
     * The only effect here is making the Admin radio button visible.
     */
    override fun hideProgress() {
        findCachedView<AppCompatRadioButton>(R.id.radioButtonAdmin)?.visibility = View.VISIBLE
    }



    override fun refreshLabels() {
        val userPolicy = getString(R.string.register_account_usage_policy)
        val userPrivacy = getString(R.string.register_account_data_security_policy)
        val publicOffer = getString(R.string.register_account_public_offer)

        // All three link targets are chosen by the same isLoggedInUkPhoneNumber result, so they
        // always switch together.
        val termsUrl = if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            "https://info.salonbooking.example/terms"
        } else {
            "https://info.salonbooking-uk.example/terms_uk"
        }

        val privacyUrl = if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            "https://info.salonbooking.example/privacy"
        } else {
            "https://info.salonbooking-uk.example/privacy_uk"
        }

        val publicOfferUrl = if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            "https://info.salonbooking.example/master_offer"
        } else {
            "https://info.salonbooking-uk.example/master_offer_uk"
        }

        // The master template is formatted with three labels, adding the public offer; every other
        // role uses the two-label template and gets no offer link.
        val span = if (getSelectedRole() == AccountRole.MASTER) {
            val agreementStepOneTemplate = getString(R.string.generic_master_agreement_template)
            val agreementStepOne = String.format(agreementStepOneTemplate, userPolicy, userPrivacy, publicOffer)
            SpannableString(agreementStepOne)
        } else {
            val userNewsAgreementWith = getString(R.string.generic_agreement_template)
            val agreementText = String.format(userNewsAgreementWith, userPolicy, userPrivacy)
            SpannableString(agreementText)
        }

        // Each link is placed at the first occurrence of its label in the formatted text. The
        // label must appear there, because indexOf returns -1 and setSpan rejects a negative
        // start. For example, a label of length 5 found at index 9 gets a span over 9 to 14.
        val indexOfUsagePolicy = span.indexOf(userPolicy)
        val indexOfPrivacy = span.indexOf(userPrivacy)
        val indexOfOffer = span.indexOf(publicOffer)

        val usagePolicyClickable = SpanUtils.CallbackClickableSpan(colorCompat(this, R.color.gray_434343)) {
            Navigator.openUrl(this, termsUrl)
        }

        span.setSpan(usagePolicyClickable,
            indexOfUsagePolicy,
            indexOfUsagePolicy + userPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicyClickable = SpanUtils.CallbackClickableSpan(colorCompat(this, R.color.gray_434343)) {
            Navigator.openUrl(this, privacyUrl)
        }

        span.setSpan(privacyPolicyClickable,
            indexOfPrivacy,
            indexOfPrivacy + userPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (getSelectedRole() == AccountRole.MASTER) {
            val publicOfferClickable = SpanUtils.CallbackClickableSpan(colorCompat(this, R.color.gray_434343)) {
                Navigator.openUrl(this, publicOfferUrl)
            }
            span.setSpan(publicOfferClickable,
                indexOfOffer,
                indexOfOffer + publicOffer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // links would not respond.
        findCachedView<AppCompatTextView>(R.id.tvPrivacyPolicy)?.movementMethod = LinkMovementMethod.getInstance()
        findCachedView<AppCompatTextView>(R.id.tvPrivacyPolicy)?.text = span
    }

    /**
     * Any other checked id maps to CLIENT, including -1 when nothing is checked and null when the
     * group is missing; SALON is never returned here.
     */
    fun getSelectedRole(): AccountRole {
        return when(findCachedView<RadioGroup>(R.id.radioGroupUserType)?.checkedRadioButtonId) {
            R.id.radioButtonMaster -> AccountRole.MASTER
            R.id.radioButtonAdmin -> AccountRole.SALON_ADMIN
            else -> AccountRole.CLIENT
        }
    }
    
}
