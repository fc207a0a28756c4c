/*
 * Fills one event row from an Event2. bind first decides whether the row shows the salon, the
 * master or the client, using the two companion extension properties plus the isMaster flag, and
 * that choice drives the avatar, role label, name, rating and review count. It then fills title,
 * date and price, colours the price by status, and sets visibility of the address, status icon and
 * action buttons from the status and the current-salon and current-master flags. Every view lookup
 * uses a safe call, so a layout without one of these ids is skipped for that view.
 */
package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.core.view.isVisible
import app.booking.ui.DateTimeUtils
import app.booking.ui.describeEvent
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.domain.event.Event2
import app.ui.adapter.AdvertViewHolder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class EventItemHolder(
  context: Context,
  itemView: View,
  val isOwner: Boolean,
  val isMaster: Boolean = false
) : AdvertViewHolder<Event2>(context, itemView) {

  /**
   * Resolved once per holder and reused as the avatar fallback on every bind.
   */
  val blankDrawable = getDrawableRes(R.drawable.ic_blank_profile_46)

  override fun bind(o: Event2?) {
    // A null item returns at once and leaves the views as the previous bind set them.
    val event = o ?: return

    // salonOnly is tested first in each when below, so it beats masterOnly even when isMaster
    // forces masterOnly true.
    val salonOnly = event.isSalonOnly
    val masterOnly = event.isMasterOnly || isMaster
    f0_2.R0(
      itemView.findViewById<CircleImageView>(R.id.imageProfile), if (salonOnly) event.salon?.avatar else
        if (masterOnly) event.masterAvatar else event.clientAvatar,
      blankDrawable
    )

    val roleRes = when {
      salonOnly -> R.string.generic_salon
      masterOnly -> R.string.generic_master
      else -> R.string.generic_client
    }
    itemView.findViewById<AppCompatTextView>(R.id.tvRole)?.setText(roleRes)

    itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.text =
      when {
        salonOnly -> event.salon?.title
        masterOnly -> event.masterNameOrEmpty
        else -> event.clientNameOrEmpty
      }

    // Falls back to 5.0 when the chosen party or its rating is null; it is shown only when
    // reviewCount is above zero.
    val rate = (when {
      salonOnly -> event.salon?.rating
      masterOnly -> event.master?.rating
      else -> event.client?.rating
    } ?: 5.0f)

    val reviewCount = when {
      salonOnly -> event.salon?.feedbackCount
      masterOnly -> event.master?.feedbackCount
      else -> event.client?.feedbackCount
    } ?: 0

    // A review count of zero or null hides the rate, stars and count and shows the empty-reviews
    // label instead.
    itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.isVisible = reviewCount > 0
    itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.isVisible = reviewCount > 0
    itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.isVisible = reviewCount > 0
    itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.isVisible = reviewCount < 1

    itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = rate.toString()
    itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($reviewCount)"

    itemView.findViewById<AppCompatTextView>(R.id.tvEventTitle)?.text = describeEvent(event)
    itemView.findViewById<AppCompatTextView>(R.id.tvDateTime)?.run {
      // An unparsable date leaves the text null.
      text = DateTimeUtils.parseDateTime(event.date)?.let { DateTimeUtils.formatDateHeader(it) }
    }

    // An unknown currency id falls back to the UAE currency.
    val currency = FQCurrency.fromId(event.currencyId) ?: Country2.UAE.currency
    // Null for events of both the current salon and master; otherwise, with a positive discount,
    // amount 100 and discount 20 give 80, and a null amount stays null.
    val pricePrev = if (event.isCurrentSalonEvent && event.isCurrentMasterEvent) null else {
      if ((event.discount ?: 0.0) > 0.0) {
        event.discount?.run {
          event.amount?.minus(this)
        } ?: event.amount
      } else null
    }

    itemView.findViewById<AppCompatTextView>(R.id.tvEventPrice)?.run {
      // With both pricePrev and amount null the row shows 0.0.
      text = PriceFormatter.format(currency.badge, pricePrev ?: event.amount ?: 0.0)
    }
    // Statuses that are not completed take the theme's accent colour, resolved from the attribute;
    // completed ones take fixed gray.
    itemView.findViewById<AppCompatTextView>(R.id.tvEventPrice)?.setTextColor(
      if (event.status.isStatusNotCompleted()) TypedValue().also { context.theme.resolveAttribute(R.attr.colorAccent, it, true) }.data
      else getColorRes(R.color.gray_767676)
    )

    itemView.findViewById<AppCompatTextView>(R.id.tvAddress)?.isVisible = event.status != EventStatus.PENDING && !event.isCurrentSalonEvent
    itemView.findViewById<AppCompatTextView>(R.id.tvAddress)?.text = event.address?.address
    itemView.findViewById<AppCompatTextView>(R.id.tvPendingStatus)?.isVisible = event.status == EventStatus.PENDING
    // The when has no else, so every EventStatus value needs its own branch for this to compile.
    itemView.findViewById<AppCompatImageView>(R.id.imageEventStatus)?.setImageResource(when (event.status) {
      EventStatus.APPROVED -> R.drawable.ic_event_status_approved_16
      EventStatus.PENDING, EventStatus.DISCUSSION -> R.drawable.ic_event_status_pending_16
      EventStatus.COMPLETED -> R.drawable.ic_event_status_completed_16
      EventStatus.CANCELLED_USER, EventStatus.CANCELLED_MASTER -> R.drawable.ic_event_status_cancelled_16
    })
    val status = event.status

    itemView.findViewById<MaterialButton>(R.id.btnApprove)?.isVisible = event.isCurrentMasterEvent && status == EventStatus.PENDING

    // Chat shows for the non-master side while pending, and for any approved event.
    itemView.findViewById<MaterialButton>(R.id.btnChat)?.isVisible = when {
      !event.isCurrentMasterEvent && status == EventStatus.PENDING -> true
      status == EventStatus.APPROVED -> true
      else -> false
    }

    val isCompleted = !status.isStatusNotCompleted()
    itemView.findViewById<MaterialButton>(R.id.btnRepeat)?.isVisible = !(event.isCurrentMasterEvent && !isOwner) && isCompleted

    // A completed event with feedback keeps the evaluate button's space with INVISIBLE; events not
    // completed remove it with GONE.
    if (event!!.feedback == null && isCompleted) {
      itemView.findViewById<MaterialButton>(R.id.btnEvaluate)?.isVisible = true
    }
    else {
      itemView.findViewById<MaterialButton>(R.id.btnEvaluate)?.visibility = if (isCompleted) View.INVISIBLE else View.GONE
    }

  }

  companion object {
    val Event2.isMasterOnly: Boolean
      get() = salon == null && !isCurrentMasterEvent

    val Event2.isSalonOnly: Boolean
      get() = salon != null && !isCurrentMasterEvent && !isCurrentSalonEvent
  }
}
