/*
 * Fills one list row from either a top-master statistics entry or a product offer, picking the
 * path by the viewType fixed at construction. bind casts the untyped item to the class that
 * matches viewType, and a null item leaves the row untouched, so a recycled row keeps whatever an
 * earlier bind set. Both paths share the avatar placeholder and the same rules for rating and
 * review visibility. They look up each view by id on every call, and most lookups skip missing
 * views through safe calls.
 */
package app.ui.holder2

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.booking.ui.PriceFormatter
import app.booking.ui.SpanUtils
import app.country.Country as Country2
import app.statistics.TopMasterStatistics
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import ui.model.ProductOffer
import ui.model.SalonMasterStatus

class MasterCardHolder(context: Context, view: View, private val viewType: Int) : BaseViewHolder<Any?>(context, view) {

    /**
     * Resolved once per holder and reused by every bind as the avatar fallback.
     */
    private val placeholder = getDrawableRes(R.drawable.ic_blank_profile_46)

    override fun bind(e: Any?) {
        // viewType 0 expects a TopMasterStatistics item and any other value expects a
        // ProductOffer; an item of the other class throws ClassCastException at the cast.
        when (viewType) {
            // Top master statistics
            0 -> {
                val statistics = e as TopMasterStatistics?
                statistics?.let {
                    itemView.findViewById<CircleImageView?>(R.id.imageProfile).bindImage(it.avatar, placeholder)
                    itemView.findViewById<AppCompatTextView?>(R.id.tvUserName)?.text = it.name
                    // With zero reviews the rating, stars and count are hidden and the
                    // empty-reviews label is shown; with one or more it is the reverse, so exactly
                    // one of the two groups is visible. A negative count falls into the empty
                    // case.
                    val reviewCount = it.feedbackCount
                    itemView.findViewById<AppCompatTextView?>(R.id.tvRate)?.isVisible = reviewCount > 0
                    itemView.findViewById<MaterialRatingBar?>(R.id.ratingBar)?.isVisible = reviewCount > 0
                    itemView.findViewById<AppCompatTextView?>(R.id.tvReviews)?.isVisible = reviewCount > 0
                    itemView.findViewById<AppCompatTextView?>(R.id.tvReviewsEmpty)?.isVisible = reviewCount < 1
                    // A null rating is shown as 5.0, the text of the Float 5f.
                    itemView.findViewById<AppCompatTextView?>(R.id.tvRate)?.text = "${it.rating ?: 5f}"
                    itemView.findViewById<AppCompatTextView?>(R.id.tvReviews)?.text = "($reviewCount)"

                    val countEvents = it.countEvents
                    val countText = countEvents.toString()
                    // The count is inserted into the localized label, then found with indexOf so
                    // only the number is bold and black. For example, in a text "Orders: 12",
                    // countStart is 8 and countEnd is 10. indexOf takes the first match in the
                    // text.
                    val str = getStringRes(R.string.analytics_top_masters_order_count_label).format(countText)
                    val strSsb = SpannableStringBuilder(str)
                    val countStart = str.indexOf(countText)
                    val countEnd = countStart + countText.length
                    SpanUtils.applyBoldSpan(strSsb, countStart, countEnd)
                    SpanUtils.applyColorSpan(strSsb, Color.BLACK, countStart, countEnd)
                    itemView.findViewById<AppCompatTextView?>(R.id.tvOrderCount)?.text = strSsb

                    val amount = it.amount
                    val currencyId = it.currencyId
                    // An unknown or missing currency id falls back to the UAE currency, and a null
                    // amount is formatted as 0.0, so the earned line always shows a price.
                    val currency = FQCurrency.fromId(currencyId) ?: Country2.UAE.currency
                    val formatted = PriceFormatter.format(currency.badge, amount ?: 0.0)
                    val earnedStr = getStringRes(R.string.analytics_top_masters_earned_label).format(formatted)
                    val earnedSsb = SpannableStringBuilder(earnedStr)
                    // Uses the same span steps as the order count, applied to the formatted price.
                    val earnedStart = earnedStr.indexOf(formatted)
                    val earnedEnd = earnedStart + formatted.length
                    SpanUtils.applyBoldSpan(earnedSsb, earnedStart, earnedEnd)
                    SpanUtils.applyColorSpan(earnedSsb, Color.BLACK, earnedStart, earnedEnd)
                    itemView.findViewById<AppCompatTextView?>(R.id.tvEarned)?.text = earnedSsb
                }
            }
            else -> {
                val advert = e as ProductOffer?
                advert?.let {
                    itemView.findViewById<AppCompatTextView?>(R.id.tvUserName)?.text = it.formatName()
                    itemView.findViewById<CircleImageView?>(R.id.imageProfile)
                            .bindImage(it.title, placeholder)
                    // On this path the offer's sortOrder is read as the review count and its price
                    // as the rating. The visibility rules and the 5.0 fallback are the same as on
                    // the statistics path.
                    val reviewCount = it.sortOrder
                    itemView.findViewById<AppCompatTextView?>(R.id.tvRate)?.isVisible = reviewCount > 0
                    itemView.findViewById<MaterialRatingBar?>(R.id.ratingBar)?.isVisible = reviewCount > 0
                    itemView.findViewById<AppCompatTextView?>(R.id.tvReviews)?.isVisible = reviewCount > 0
                    itemView.findViewById<AppCompatTextView?>(R.id.tvReviewsEmpty)?.isVisible = reviewCount < 1
                    itemView.findViewById<AppCompatTextView?>(R.id.tvRate)?.text = "${it.price ?: 5f}"
                    itemView.findViewById<AppCompatTextView?>(R.id.tvReviews)?.text = "($reviewCount)"
                    // The status is the SalonMasterStatus whose value equals the offer's
                    // currencyCode. No match gives null, which, like any status other than
                    // CONFIRMED, shows the pending label and icon.
                    val status = SalonMasterStatus.values()
                            .firstOrNull { candidate -> candidate.value == it.currencyCode }
                    val statusTextRes = when (status) {
                        SalonMasterStatus.CONFIRMED -> R.string.salon_masters_confirmed_status_label
                        else -> R.string.salon_masters_pending_status_label
                    }
                    val statusImageRes = when (status) {
                        SalonMasterStatus.CONFIRMED -> R.drawable.ic_salon_master_confirmed
                        else -> R.drawable.ic_salon_master_pending
                    }
                    itemView.findViewById<AppCompatTextView?>(R.id.tvStatus)?.setText(statusTextRes)
                    // The icon goes on the start side of the status text, and the other compound
                    // drawables are cleared.
                    itemView.findViewById<AppCompatTextView?>(R.id.tvStatus)?.setCompoundDrawablesWithIntrinsicBounds(statusImageRes, 0, 0, 0)
                    // The delete icon is visible only when isFree is true, and the edit icon is
                    // gone unless isFeatured is true.
                    itemView.findViewById<AppCompatImageView?>(R.id.imageDelete)?.isVisible = it.isFree
                    itemView.findViewById<AppCompatImageView?>(R.id.imageEdit)?.isGone = !it.isFeatured
                }
            }
        }
    }
}
