/*
 * Shows the referral invite screen: the user's referral code with share and copy actions, and
 * terms text whose amounts come from ReferralBonus in the logged-in user's currency. onAttach
 * builds the presenter and prefs from the component and attaches itself as the view. onViewCreated
 * wires both buttons, fills every terms text, and only then asks the presenter to load the code.
 * The presenter answers through showReferralCode, which stores the code that the share and copy
 * listeners read when clicked.
 */
package referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.button.MaterialButton
import app.country.Country as Country2
import app.ui.base.BaseFragment
import javax.inject.Inject
import app.prefs.LoginPrefs
import app.ui.setOnClickListeners
import app.booking.ui.PriceFormatter
import utils.ReferralBonus

class InviteInfoFragment : BaseFragment(), InviteInfoView {

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    @Inject
    lateinit var presenter: InviteInfoPresenter<InviteInfoView>

    /**
     * Holds its initial value until showReferralCode runs; share and copy read it at click time,
     * so a click before the code loads sends that initial value.
     */
    private var referralCode = ""

    /**
     * The share runs 80 ms after the click and sends referralCode.
     */
    private val shareClickListener: () -> Unit = {
        Handler().postDelayed({
            share(referralCode, subject = "My Referral Link")
        }, 80)
    }

    /**
     * Puts the current referralCode on the clipboard as plain text, then shows a short
     * confirmation toast.
     */
    private val copyClickListener: () -> Unit = {
        val clipboard =
            context?.let { ContextCompat.getSystemService(it, ClipboardManager::class.java) } as ClipboardManager
        val clip = ClipData.newPlainText("label", referralCode)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            context,
            getString(R.string.copy_to_clipboard),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * Keeps the code for share and copy, then sets the label text: the localized prefix, a space,
     * then the code. If the view is already gone, only the field is updated.
     */
    override fun showReferralCode(code: String) {
        referralCode = code
        view?.findViewById<TextView>(R.id.referralCode)?.text =
            "${resources.getString(R.string.d_my_referral_code)} $code"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_info
    }

    /**
     * Looks up the currency by the logged-in user's currency id and falls back to the UAE currency
     * when fromId returns null; its badge is passed to the formatter along with the amount.
     */
    private fun formatAmount(amount: Double) = PriceFormatter.formatPriceWithCurrency(
        (FQCurrency.fromId(userPrefsManager.loggedInUserCurrencyId) ?: Country2.UAE.currency).badge,
        amount
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When component is null, nothing is built here, so both fields must already be set by
        // injection, because attachView below runs unconditionally.
        component?.let { component ->
            val parent = component.appComponent
            presenter = InviteInfoPresenterImpl(
                component.referralRepository(),
                parent.resourceProvider.get()
            )
            userPrefsManager = parent.loginPrefs.get()
        }

        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners(
            shareClickListener,
            requireView().findViewById<MaterialButton>(R.id.btnShareCode)
        )

        setOnClickListeners(
            copyClickListener,
            requireView().findViewById<ImageView>(R.id.btnCopyCode)
        )

        // The header and the section 3 texts use the total amount, section 1 texts the referrer
        // amount, and section 2 texts the referral amount; each goes through formatAmount.
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            String.format(
                getString(R.string.d_referral_terms_header_title),
                formatAmount(ReferralBonus.totalAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        requireView().findViewById<TextView>(R.id.section1_price).text =
            String.format(
                getString(R.string.d_ref_section_price),
                formatAmount(ReferralBonus.referrerAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        requireView().findViewById<TextView>(R.id.section2_price).text =
            String.format(
                getString(R.string.d_ref_section_price),
                formatAmount(ReferralBonus.referralAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        requireView().findViewById<TextView>(R.id.section3_price).text =
            String.format(
                getString(R.string.d_ref_section_price),
                formatAmount(ReferralBonus.totalAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        requireView().findViewById<TextView>(R.id.tv_section1_term4).text =
            String.format(
                getString(R.string.d_ref_section1_term4),
                formatAmount(ReferralBonus.referrerAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        requireView().findViewById<TextView>(R.id.tv_section1_term5).text =
            String.format(
                getString(R.string.d_ref_section1_term5),
                formatAmount(ReferralBonus.bonusAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        // The format string receives two amounts in this order: the referral amount first, then
        // the bonus amount.
        requireView().findViewById<TextView>(R.id.tv_section2_term5).text =
            String.format(
                getString(R.string.d_ref_section2_term5),
                formatAmount(ReferralBonus.referralAmount(userPrefsManager.loggedInUserCurrencyId)),
                formatAmount(ReferralBonus.bonusAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        requireView().findViewById<TextView>(R.id.tv_section3_term5).text =
            String.format(
                getString(R.string.d_ref_section3_term5),
                formatAmount(ReferralBonus.totalAmount(userPrefsManager.loggedInUserCurrencyId))
            )

        // Runs last so the view and its referralCode label exist before showReferralCode can be
        // called.
        presenter.loadReferralCode()
    }
}
