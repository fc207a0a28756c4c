/*
 * Dialog that shows a salon's invitation and lets the user accept it, decline it or retry loading
 * it. On attach it is injected and handed to the presenter as its view. onViewCreated then wires
 * the three buttons and starts loadSalon, and the presenter calls back into showSalon,
 * showErrorPanel, hideLoadingInfo and the two closing methods. Accepting or closing notifies the
 * host through Listener, which the host context must implement, and then dismisses the dialog.
 */
package app.salon.invitation

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import images.ImageLoader
import androidx.core.content.ContextCompat
import app.dialogs.BaseDialogFragment
import app.domain.salon.SalonDetails
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_salon_invitation.*

class SalonInvitationFragment : BaseDialogFragment(), SalonInvitationView {

    @Inject
    lateinit var presenter: SalonInvitationPresenter<SalonInvitationView>

    // Host callbacks; this is null when the attached context is not a Listener, and then closing
    // and accepting only dismiss the dialog.
    private var listener: Listener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_salon_invitation
    override fun isWrapContentHeight(): Boolean = true
    override fun getWidthRatio(): Double = 0.88
    // Retry reruns the whole load, so the presenter dispatches its panel state again.
    private val retryAction: () -> Unit = {
        presenter.loadSalon()
    }
    private val acceptAction: () -> Unit = { presenter.acceptInvitation() }
    private val cancelAction: () -> Unit = { presenter.declineInvitation() }

    override fun onInvitationClosed() {
        listener?.onCloseRequested()
        dismissSafely()
    }

    override fun showErrorPanel(show: Boolean) {
        errorPanel?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showSalon(salon: SalonDetails, adminName: String) {
        tvTitle?.text = salon.title

        // without a fragment context the application context is used;
        // ContextCompat is the fallback when AppCompat cannot resolve the drawable
        val placeholderContext = context ?: FQApplication.getAppContext()
        val placeholder = try {
            AppCompatResources.getDrawable(placeholderContext, R.drawable.ic_blank_profile_46)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(placeholderContext, R.drawable.ic_blank_profile_46)
        }
        ImageLoader.load(
            imageProfileSalon,
            salon.avatar,
            placeholder = placeholder
        )

        val location = salon.location
        // The address joins the non-blank parts with commas: city "A", address "B" and place "C"
        // give "A, B, C", and a blank address is skipped, giving "A, C".
        var address = location?.city
        if (!location?.address.isNullOrBlank()) {
            address = "$address, ${location?.address}"
        }
        if (!location?.place.isNullOrBlank()) {
            address = "$address, ${location?.place}"
        }
        tvAddress?.text = address

        // The metro row shows only when a station exists. The line colour dot also needs a metro
        // line, and its color is read as hex digits without the leading #.
        salon.location?.metroStation?.let { station ->

            containerMetro?.visibility = View.VISIBLE
            tvMetro?.text = String.format(context?.getString(R.string.metro_label_short) ?: "", station.title)

            station.metroLine?.let { line ->
                civMetroLine?.visibility = View.VISIBLE
                civMetroLine?.setImageDrawable(ColorDrawable(Color.parseColor("#${line.color}")))
            } ?: run {
                civMetroLine?.visibility = View.GONE
            }
        } ?: run {
            containerMetro?.visibility = View.GONE
        }

        val reviewCount = salon.feedbackCount

        // The rate, the stars and the count show only when there is at least one review; with zero
        // reviews only tvReviewsEmpty shows. A null rating displays as "5.0".
        tvRate?.visibility = if (reviewCount > 0) View.VISIBLE else View.GONE
        ratingBar?.visibility = if (reviewCount > 0) View.VISIBLE else View.GONE
        tvReviews?.visibility = if (reviewCount > 0) View.VISIBLE else View.GONE
        tvReviewsEmpty?.visibility = if (reviewCount < 1) View.VISIBLE else View.GONE
        tvRate?.text = (salon.rating ?: 5f).toString()
        tvReviews?.text = "($reviewCount)"

        // The description format string takes the admin name; without a context the text becomes
        // empty.
        tvDescription?.text = String.format(
            context?.getString(R.string.salon_invitation_description) ?: "",
            adminName
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before attachView because presenter is lateinit, and reading it
        // earlier throws.
        fragmentComponent?.inject(this)
        presenter.attachView(this)
        listener = context as? Listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so the detached host is no longer called.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error panel starts hidden until a load fails.
        setButtonState(isPanel = false)
        setOnClickListeners(acceptAction, btnAccept)
        setOnClickListeners(cancelAction, btnCancel)
        setOnClickListeners(retryAction, btnRetry)

        // Each view creation starts a fresh load, including after recreation.
        presenter.loadSalon()
    }

    override fun hideLoadingInfo() {
        containerLoadingInfo?.visibility = View.GONE
    }

    override fun onInvitationAccepted() {
        listener?.onSalonAccepted()
        dismissSafely()
    }

    /** The error panel with its retry button shows only as the panel state ([isPanel]). */
    private fun setButtonState(isPanel: Boolean) {
        errorPanel?.visibility = if (isPanel) View.VISIBLE else View.GONE
    }

    interface Listener {
        fun onCloseRequested()
        fun onSalonAccepted()
    }
}
