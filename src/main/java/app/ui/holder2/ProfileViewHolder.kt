package app.ui.holder2

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import app.ui.adapter.AdvertViewHolder
import app.booking.ui.PriceFormatter
import app.booking.ui.SpanUtils
import app.country.Country as Country2
import app.filter.PriceSegment
import app.found.FoundProvider
import app.tasks.StringUtils
import format.DistanceFormatter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.util.Locale
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class ProfileViewHolder(
    context: Context, view: View, var showPrice: Boolean, val currency: FQCurrency
) : AdvertViewHolder<FoundProvider>(context, view) {

    val placeholderImage: Drawable? = getDrawableRes(R.drawable.ic_no_image_attached)

    override fun bindView(item: Any?) {
        val provider = item as FoundProvider? ?: return
        val imageUrl = provider.avatar


        itemView.findViewById<AppCompatImageView>(R.id.imageProfile)?.let {
            it.clipToOutline = true
        }
        f0_2.R0(
            itemView.findViewById<AppCompatImageView>(R.id.imageProfile), imageUrl, placeholderImage
        )
        val isUser = provider.type == "user"
        val t = if (isUser) {
            StringUtils.join(
                provider.subtitle ?: "", " ", provider.note ?: ""
            )
        } else provider.title
        itemView.findViewById<AppCompatTextView>(R.id.tvFullName)?.let {
            it.text = t
        }


        val feedbackCount = provider.feedbackCount
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.let {
            it.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
        }
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.let {
            it.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.let {
            it.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.let {
            it.visibility = if (feedbackCount < 1) View.VISIBLE else View.GONE
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.let {
            it.text = (provider.rating ?: 5f).toString()
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.let {
            it.text = "(" + feedbackCount + ")"
        }
        val distanceValue: Double? = provider.location?.distance
        itemView.findViewById<AppCompatTextView>(R.id.tvDistance)?.let {
            it.visibility = if (distanceValue != null) View.VISIBLE else View.GONE
        }
        val distanceText =
            DistanceFormatter.format(context = context, distanceKm = distanceValue)
        itemView.findViewById<AppCompatTextView>(R.id.tvDistance)?.let {
            it.text = distanceText
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.let {
            it.visibility = if (showPrice) View.VISIBLE else View.GONE
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvPriceSegment)?.let {
            it.visibility = if (!showPrice) View.VISIBLE else View.GONE
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.let {
            it.text = PriceFormatter.format(
                FQCurrency.fromId(provider.currencyId)?.badge ?: Country2.UAE.currency.badge,
                price = provider.skillPriceAverage ?: 0.0
            )
        }


        val currencyChar: String = when (currency) {
            FQCurrency.RUB -> FQCurrency.RUB.badge
            FQCurrency.USD -> FQCurrency.USD.badge
            FQCurrency.EUR -> FQCurrency.EUR.badge
            FQCurrency.GBP -> FQCurrency.GBP.badge
            FQCurrency.PLN -> FQCurrency.USD.badge
            FQCurrency.AED -> FQCurrency.USD.badge
            else -> {
                val defCurrency = if (context.resources.configuration.locale.language == Locale.ENGLISH.language) {
                    FQCurrency.GBP
                } else FQCurrency.USD
                defCurrency.badge
            }
        }


        val ss = SpannableString("$currencyChar$currencyChar$currencyChar$currencyChar")

        val segment = provider.priceMode

        // 1-based position of the matching price segment, or -1 when none matches
        val wd = when (
            val priceSegment = PriceSegment.values().firstOrNull { filter ->
                segment?.let { it == filter.value } ?: false
            }
        ) {
            null -> -1
            else -> priceSegment.ordinal + 1
        }

        val spannableBadge = when (wd) {
            1 -> {
                val colorAccent = TypedValue()
                context.theme.resolveAttribute(
                    com.stripe.android.R.attr.colorAccent, colorAccent, true
                )
                SpanUtils.applyColorSpan(ss, colorAccent.data, 0, 1)
            }
            2 -> {
                val colorAccent = TypedValue()
                context.theme.resolveAttribute(
                    com.stripe.android.R.attr.colorAccent, colorAccent, true
                )
                SpanUtils.applyColorSpan(ss, colorAccent.data, 0, 2)
            }
            3 -> {
                val colorAccent = TypedValue()
                context.theme.resolveAttribute(
                    com.stripe.android.R.attr.colorAccent, colorAccent, true
                )
                SpanUtils.applyColorSpan(ss, colorAccent.data, 0, 3)
            }
            4 -> {
                val colorAccent = TypedValue()
                context.theme.resolveAttribute(
                    com.stripe.android.R.attr.colorAccent, colorAccent, true
                )
                SpanUtils.applyColorSpan(ss, colorAccent.data, 0, 4)
            }
            else -> {
                val colorAccent = TypedValue()
                context.theme.resolveAttribute(
                    com.stripe.android.R.attr.colorAccent, colorAccent, true
                )
                SpanUtils.applyColorSpan(ss, colorAccent.data, 0, 2)
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvPriceSegment)?.let {
            it.text = spannableBadge
        }

        itemView.findViewById<AppCompatImageView>(R.id.imageOnlinePaymentSupported)?.let {
            it.visibility = if (!provider.isOnlinePaymentEnabled) View.GONE
            else View.VISIBLE
        }

        val skills = provider.parentSkills?.joinToString(truncated = "", transform = ItemIdMapper) ?: ""
        itemView.findViewById<AppCompatTextView>(R.id.tvSkillsTitle)?.let {
            it.text = skills
        }
    }
}
