/*
 * Shows a dialog for responding to an advert passed in the "advert" argument. The header is filled
 * from the advert's salon when it has one and from its user otherwise. isSimpleAdvert decides the
 * title, whether the date is shown and which button is shown and wired. The activity or target
 * fragment that implements Listener is found in onAttach, dropped in onDetach, and receives the
 * taps through respondAction or chatAction.
 */
package app.dialogs

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.core.content.ContextCompat
import app.advert.Advert
import app.booking.ui.DateTimeUtils
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class RespondAdvertFragment : BaseDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach; while it is null, taps reach no one and only the
     * dismiss paths run.
     */
    private var listener: Listener? = null
    /**
     * Stays null when no arguments are passed; then every field falls back to empty text and
     * isSimpleAdvert is false.
     */
    private var advert: Advert? = null

    override fun getLayoutResId(): Int = R.layout.fragment_respond_advert

    override fun isWrapContentHeight(): Boolean = true

    override val dimAmount: Double = 0.9

    /**
     * ----------------------------------------------------------------------------------------/
     * Action
     * ----------------------------------------------------------------------------------------/
     */

    private val respondAction: () -> Unit = {
        advert?.let { listener?.onRespond(it) } ?: dismissSafely()
    }

    /**
     * Unlike respondAction, this dismisses after every tap, even when advert or listener is null.
     */
    private val chatAction: () -> Unit = {
        advert?.let { listener?.onChat(it) }
        dismissSafely()
    }

    /**
     * True only for SEARCH_MODEL and FREE_TIME. A null advert gives false, so it gets the
     * advertising-services title, a hidden date and the chat button.
     */
    private val isSimpleAdvert: Boolean
        get() = advert?.type == AdvertOption.SEARCH_MODEL || advert?.type == AdvertOption.FREE_TIME

    /**
     * ----------------------------------------------------------------------------------------/
     * Lifecycle
     * ----------------------------------------------------------------------------------------/
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity is the default listener; the safe cast leaves null when it does not
        // implement Listener.
        listener = context as? Listener

        if (targetFragment is DialogCallback) {
            // A target fragment that passes the check replaces the activity, and becomes null here
            // if it does not implement Listener.
            listener = targetFragment as? Listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The key must match the one the caller put in the arguments; a missing key leaves
            // advert null.
            advert = it.getParcelable("advert")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        val title = if (isSimpleAdvert) R.string.respond_to_ad_title else R.string.respond_to_ad_advertising_services_title
        // A null context gives an empty title rather than a crash.
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle)?.text = context?.getString(title).orEmpty()

        // Salon data is used whenever the advert has a salon, user data otherwise
        val avatarUrl = if (advert?.salon != null) advert?.salon?.avatar else advert?.user?.avatar
        val name = if (advert?.salon != null) advert?.salon?.title else advert?.user?.fullName
        val city = if (advert?.salon != null) advert?.salon?.location?.city else advert?.user?.address?.city

        // Falls back to the application instance so the placeholder can still be loaded when the
        // fragment has no context.
        val placeholderContext = context ?: FQApplication.instance
        // AppCompatResources is tried first; on NotFoundException, ContextCompat loads the same
        // drawable. A null result is passed on as is.
        val placeholder = try {
            AppCompatResources.getDrawable(placeholderContext, R.drawable.ic_blank_profile_46)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(placeholderContext, R.drawable.ic_blank_profile_46)
        }

        // The profile image view, the avatar URL (possibly null) and the placeholder are handed to
        // f0_2.B0.
        f0_2.B0(requireView().findViewById<CircleImageView>(R.id.imageProfile), avatarUrl, placeholder)

        requireView().findViewById<AppCompatTextView>(R.id.tvUserName)?.text = name
        requireView().findViewById<AppCompatTextView>(R.id.tvCity)?.text = city

        advert?.let { ad ->

            // Review
            val reviewsCount = (if (ad.salon != null) ad.salon?.feedbackCount else ad.user?.feedbackCount) ?: 0
            val rate = if (ad.salon != null) ad.salon?.rating else ad.user?.rating

            // Rate, stars and count show only with at least one review. A null feedbackCount
            // becomes 0, so only tvReviewsEmpty shows.
            requireView().findViewById<AppCompatTextView>(R.id.tvRate)?.visibility = if (reviewsCount > 0) View.VISIBLE else View.GONE
            requireView().findViewById<MaterialRatingBar>(R.id.ratingBar)?.visibility = if (reviewsCount > 0) View.VISIBLE else View.GONE
            // A null rating shows five stars, but the bar is hidden when there are no reviews.
            requireView().findViewById<MaterialRatingBar>(R.id.ratingBar)?.rating = rate?.toFloat() ?: 5f

            requireView().findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility = if (reviewsCount > 0) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility = if (reviewsCount < 1) View.VISIBLE else View.GONE

            // A null rate shows "5.0", matching the five-star default of the bar.
            requireView().findViewById<AppCompatTextView>(R.id.tvRate)?.text = (rate ?: 5f).toString()
            requireView().findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($reviewsCount)"
        }

        // Advert Type
        requireView().findViewById<AppCompatTextView>(R.id.tvAdvertType)?.text = advert?.type?.resId?.let { context?.getString(it) }.orEmpty()

        // Date-time
        if (isSimpleAdvert) {
            // Gives null when the date is missing or cannot be parsed, and the text then stays
            // empty.
            val dateTime = DateTimeUtils.parseDateTime(advert?.date)
            // Only the first character is capitalised; the rest of the formatted header is kept as
            // is.
            val dateText = dateTime?.let { DateTimeUtils.formatDateHeader(it) }?.replaceFirstChar { char -> char.uppercaseChar() }.orEmpty()

            requireView().findViewById<AppCompatTextView>(R.id.tvDateTime)?.text = dateText
        }
        else {
            // Non-simple adverts show no date, so both the label and the value are hidden.
            requireView().findViewById<AppCompatTextView>(R.id.tvAdvertDateTimeLabel)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvDateTime)?.visibility = View.GONE
        }

        // Action

        requireView().findViewById<AppCompatImageView>(R.id.imageClose)?.setOnClickListener {
            dismissSafely()
        }

        // Only one button gets an action. For simple adverts it is respondAction, which dismisses
        // only when advert or listener is missing; after a delivered onRespond the dialog stays
        // open.
        if (isSimpleAdvert) setOnClickListeners(respondAction, requireView().findViewById<MaterialButton>(R.id.btnRespond)) else setOnClickListeners(chatAction, requireView().findViewById<MaterialButton>(R.id.btnChatSecondary))
        // Visibility follows the same isSimpleAdvert check as the wiring, so the visible button is
        // the one with the action.
        requireView().findViewById<MaterialButton>(R.id.btnRespond)?.visibility = if (isSimpleAdvert) View.VISIBLE else View.GONE
        requireView().findViewById<MaterialButton>(R.id.btnChatSecondary)?.visibility = if (!isSimpleAdvert) View.VISIBLE else View.GONE
    }

    /**
     * ----------------------------------------------------------------------------------------/
     * Nested
     * ----------------------------------------------------------------------------------------/
     */

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * ----------------------------------------------------------------------------------------/
     * Interface
     * ----------------------------------------------------------------------------------------/
     */

    interface Listener {
        fun onRespond(advert: Advert)
        fun onChat(advert: Advert)
    }
}
