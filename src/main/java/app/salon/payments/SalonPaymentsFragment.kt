/*
 * Fragment showing a salon's payment setup: document status, legal name with INN or UNP, and
 * online payment status with a button to start connecting. Its arguments are written by get() and
 * read in onAttach, after the presenter is injected and attached. On view creation it sets
 * country-based visibility, asks the presenter for legal info, and may show a dialog based on
 * stripeChangedStatus. The presenter then calls back either showLegalInfo with fetched data or
 * showConnectionState, which decides from the stored arguments alone.
 */
package app.salon.payments

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.dialogs.MessageDialog
import app.domain.salon.SalonLegal
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_salon_payments_info.*

class SalonPaymentsFragment : BaseFragment(), PaymentsView {

    // Copied from arguments in onAttach; salonCountry also chooses between the INN and UNP labels
    // and picks the partner name string.
    private var salonCountry: String? = null
    private var stripeStatus: String? = null
    private var stripeChangedStatus: String? = null
    // A missing argument reads as false, so a "completed" stripeStatus on its own does not count
    // as connected.
    private var stripeActive: Boolean = false

    @Inject
    lateinit var presenter: PaymentsPresenter<PaymentsView>

    // Each click on btnConnectPay starts a new connect request through the presenter.
    private val connectClickAction: () -> Unit = {
        presenter.startPaymentConnect()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before attachView, since presenter is lateinit and reading it
        // earlier throws UninitializedPropertyAccessException.
        component?.inject(this)
        presenter.attachView(this)

        arguments?.let {
            salonCountry = it.getString("salon_country")
            stripeStatus = it.getString("stripe_status")
            stripeChangedStatus = it.getString("stripe_changed_status")
            stripeActive = it.getBoolean("stripe_active")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_salon_payments_info

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Detaches the presenter before the fragment leaves its activity, pairing with the
        // attachView in onAttach.
        presenter.detachView()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            presenter.setSalonCountry(it.getString("salon_country"))
        }
        setOnClickListeners(connectClickAction, btnConnectPay)
        presenter.setSalonCountry(salonCountry)
        presenter.loadLegalInfo()

        // A non-empty stripeChangedStatus shows exactly one dialog. "completed" gets a
        // confirmation dialog. Any other value, e.g. "expired", gets a dialog whose OK button
        // starts the connect flow again.
        if (!stripeChangedStatus.isNullOrEmpty()) {
            if (stripeChangedStatus == "completed") {
                MessageDialog(
                    R.string.salon_payments_connect_completed_button,
                    {}, {})
                    .show(childFragmentManager, "new_base_app_dialog")
            } else {
                MessageDialog(
                    titleRes = R.string.salon_payments_connect_expired_title,
                    messageRes = R.string.salon_payments_connect_expired_message,
                    yesRes = R.string.salon_payments_connect_expired_ok_button,
                    noRes = R.string.salon_payments_connect_expired_no_button,
                    onOk = { presenter.startPaymentConnect() },
                    onNo = {})
                    .showDialog(childFragmentManager, "new_base_app_dialog")
            }
        }
    }

    override fun showLegalInfo(legalInfo: SalonLegal) {
        // Any documentStatus other than "active", null included, shows the pending icon, hides the
        // INN row and puts the partner text in the name field. For an active Belarus salon with
        // inn 123, the row reads the UNP label, a space, then 123.
        if (legalInfo.documentStatus == "active") {
            tvDocumentsUploadStatus.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableCompat(R.drawable.ic_done_green),
                null, null, null
            )
            tvDocumentsUploadStatus.text = getString(R.string.documents_upload)
            tvTariffLtdName.text = legalInfo.name
            tvTariffSectionLtdINN.text = getString(
                if (presenter.isBelarus(salonCountry)) R.string.salon_payments_unp else R.string.salon_payments_inn
            ) + " " + legalInfo.inn
        } else {
            tvDocumentsUploadStatus.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableCompat(R.drawable.ic_payment_profile_off),
                null, null, null
            )
            tvDocumentsUploadStatus.text = getString(R.string.documents_pending)
            tvTariffLtdName.text = String.format(
                getString(R.string.salon_payments_documents_disabled_description),
                getString(presenter.getPartnersNameRes(salonCountry))
            )
            tvTariffSectionLtdINN.visibility = View.GONE
        }
        // Online pay is judged separately from documents, so active online pay can appear next to
        // pending documents.
        if (legalInfo.onlinePaymentStatus == "active") {
            tvOnlinePayStatus.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableCompat(R.drawable.ic_done_green),
                null, null, null
            )
            tvOnlinePayStatus.text = getString(R.string.payment_connected)
            tvOnlinePayDescription.text =
                getString(R.string.salon_payments_online_pay_enabled_description)
        } else {
            tvOnlinePayStatus.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableCompat(R.drawable.ic_payment_profile_off),
                null, null, null
            )
            tvOnlinePayStatus.text = getString(R.string.payment_not_connected)
            tvOnlinePayDescription.text = String.format(
                getString(R.string.salon_payments_online_pay_disabled_description),
                getString(presenter.getPartnersNameRes(salonCountry))
            )
        }
    }

    override fun setOnlinePaySectionVisible(visible: Boolean) {
        llOnlinePaySection.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openLink(link: String) {
        // Does nothing when the fragment has no activity; otherwise it opens the link through a
        // Custom Tabs intent whose data is the parsed URI.
        activity?.let {
            CustomTabsIntent.Builder().build().intent.apply {
                data = Uri.parse(link)
                ContextCompat.startActivity(it, this, null)
            }
        }
    }

    override fun showConnectionState() {
        // No legal data exists on this path, so the documents section is hidden.
        llDocumentsSection.visibility = View.GONE

        // Counts as connected when stripeChangedStatus is "completed", or when stripeStatus is
        // "completed" and stripeActive is true. For example, stripeStatus "completed" with
        // stripeActive false leaves the connect button visible.
        if ((!stripeChangedStatus.isNullOrEmpty() && stripeChangedStatus == "completed") ||
            (stripeStatus == "completed" && stripeActive)) {
            tvOnlinePayStatus.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableCompat(R.drawable.ic_done_green),
                null, null, null
            )
            tvOnlinePayStatus.text = getString(R.string.payment_connected)
            tvOnlinePayDescription.text =
                getString(R.string.salon_payments_online_pay_enabled_description)

            btnConnectPay.visibility = View.GONE
            tvTariffLtdNamePay.visibility = View.VISIBLE
        } else {
            tvOnlinePayStatus.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableCompat(R.drawable.ic_payment_profile_off),
                null, null, null
            )
            tvOnlinePayStatus.text = getString(R.string.payment_not_connected)
            tvOnlinePayDescription.text = String.format(
                getString(R.string.salon_payments_online_pay_disabled_description),
                getString(presenter.getPartnersNameRes(salonCountry))
            )
            btnConnectPay.visibility = View.VISIBLE
        }
    }

    // Uses the application context when the fragment has none, and falls back to
    // ContextCompat when AppCompat cannot resolve the resource.
    private fun Context?.getDrawableCompat(@DrawableRes res: Int?): Drawable? {
        // A null id returns null without touching resources.
        if (res == null) return null
        val ctx = this ?: FQApplication.appContext()
        return try {
            AppCompatResources.getDrawable(ctx, res)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(ctx, res)
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0

        /** The salon's payments page with the arguments it reads when created. */
        @JvmStatic
        fun get(country: String?, stripeStatus: String?, stripeAccountActive: Boolean, stripeChangedStatus: String?) =
            SalonPaymentsFragment().apply {
                // These keys must match the ones onAttach reads; a null country or status is
                // stored as null and read back as null.
                arguments = android.os.Bundle().apply {
                    putString("salon_country", country)
                    putString("stripe_status", stripeStatus)
                    putBoolean("stripe_active", stripeAccountActive)
                    putString("stripe_changed_status", stripeChangedStatus)
                }
            }
    }
}
