/*
 * Fills one provider card from a FoundProvider: name, address line, avatar, workplace and
 * portfolio previews, rating, confirmation chance, distance, metro, price or price segment, and
 * skills. bind does all the work in one pass, looking up each child view by id and writing to it
 * through safe calls, so a view that is missing from the layout is skipped. Two mutable fields set
 * from outside, priceMode and boundId, change the result: one chooses between the price and the
 * segment row, the other decides whether the sign-up button is enabled. Most views get their
 * visibility set in both branches, so binding again replaces the previous item's state.
 */
package app.ui.holder2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import app.booking.ui.PriceFormatter
import app.booking.ui.SpanUtils
import app.click.ActionClickListener
import app.country.Country
import app.filter.FilterMode
import app.found.FoundProvider
import format.DistanceFormatter
import io.reactivex.subjects.PublishSubject as EventRelay
import app.ui.adapter.AdvertViewHolder
import app.ui.adapter.CardClickListener
import app.ui.adapter.DispatchClickListener
import app.ui.adapter.MultiActionClickListener
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.util.Locale

@SuppressLint("SetTextI18n", "ClickableViewAccessibility")
class MasterViewHolder(
    context: Context,
    masterView: View
) : AdvertViewHolder<FoundProvider>(context, masterView) {

    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * Drawable shown at the start of the confirmation chance text; bind maps the chance to a level
     * using thresholds of 0.35 and 0.7.
     */
    enum class PriceLevel(@DrawableRes val colorRes: Int) {
        GREEN(R.drawable.ic_confirmation_chance_green),
        ORANGE(R.drawable.ic_confirmation_chance_orange),
        RED(R.drawable.ic_confirmation_chance_red)
    }

    /**
     * avatarPlaceholder and noImageDrawable load the same resource. noImageDrawable fills tiles
     * that have no thumbnail, with photoPlaceholder as the fallback when it is null.
     */
    val avatarPlaceholder = getDrawableRes(R.drawable.ic_no_image_attached)
    val photoPlaceholder = getDrawableRes(R.drawable.bg_master_best_photo_placeholder)
    val noImageDrawable = getDrawableRes(R.drawable.ic_no_image_attached)

    val clickRelay = EventRelay.create<Int>()
    val masterRelay = EventRelay.create<FoundProvider>()

    /**
     * When true, bind shows the formatted average price and hides the price segment row; when
     * false, it does the reverse.
     */
    var priceMode = false
    /**
     * The sign-up button is disabled when a non-salon item has this id.
     */
    var boundId: Int? = null

    override fun bind(item: FoundProvider?) {
        // A null item returns before any view is touched, so the card keeps whatever it showed
        // before.
        if (item == null) return

        itemView.findViewById<MaterialButton>(R.id.btnSignUp)?.setOnClickListener(
            CardClickListener(
                12,
                this,
                item
            )
        )

        // Name

        val name = if (item.type == "user") "${item.subtitle ?: ""}${" "}${item.note ?: ""}" else item.title
        // For type "user", the name is subtitle plus a space plus note, with null parts becoming
        // empty strings. For example, subtitle "X" and a null note give "X ". Other types use
        // title.
        itemView.findViewById<AppCompatTextView>(R.id.tvFullName)?.text = name

        // Address

        val iaddr = item.location
        // Address and place are each appended after ", " only when they are not blank. For
        // example, city "C", a blank address and place "P" give "C, P".
        val city = iaddr?.city
        var location = city
        val address = iaddr?.address
        location =
            if (address?.isNotBlank() == true) {
                location + ", " + iaddr?.address
            } else {
                location
            }
        val place = iaddr?.place
        location = if (place?.isNotBlank() == true) {
            location + ", " + iaddr?.place
        } else {
            location
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.text = location

        // Photo

        f0_2.R0(itemView.findViewById<CircleImageView>(R.id.imageProfile), item.avatar, avatarPlaceholder)

        // Interiors

        val workPlaces = item.portfolioImages?.filterTo(ArrayList()) { it.type == PortfolioType.WORKPLACE.str }
        // The filter keeps the original order of the workplace images, and getOrNull turns a
        // missing first or second image into null instead of throwing.
        val interior1 = workPlaces?.getOrNull(0)

        val firstInterior = itemView.findViewById<AppCompatImageView>(R.id.imageFirstInterior)
        val interior1Thumb = interior1?.thumb
        // A blank or null thumb skips loading and sets the no-image drawable directly.
        if (!interior1Thumb.isNullOrBlank()) {
            f0_2.B0(f0_2, firstInterior, interior1Thumb, photoPlaceholder, true, null, 16)
        } else {
            firstInterior?.setImageDrawable(noImageDrawable ?: photoPlaceholder)
        }
        itemView.findViewById<AppCompatImageView>(R.id.imageFirstInterior)?.run {
            // The tile is enabled only when it has a thumbnail; a disabled view does not deliver
            // its click listener.
            isEnabled = interior1?.thumb?.isNotBlank() == true
        }
        // The listener gets this holder, the image (which may be null) and the index 1.
        itemView.findViewById<AppCompatImageView>(R.id.imageFirstInterior)?.setOnClickListener(ClickHandler(this, interior1, 1))

        val interior2 = workPlaces?.getOrNull(1)
        val secondInterior = itemView.findViewById<AppCompatImageView>(R.id.imageSecondInterior)
        val interior2Thumb = interior2?.thumb
        if (!interior2Thumb.isNullOrBlank()) {
            f0_2.B0(f0_2, secondInterior, interior2Thumb, photoPlaceholder, true, null, 16)
        } else {
            secondInterior?.setImageDrawable(noImageDrawable ?: photoPlaceholder)
        }
        itemView.findViewById<AppCompatImageView>(R.id.imageSecondInterior)?.run {
            isEnabled = interior2?.thumb?.isNotBlank() == true
        }
        itemView.findViewById<AppCompatImageView>(R.id.imageSecondInterior)?.setOnClickListener(MultiActionClickListener(14, this, interior2))

        // Portfolios

        val portfolios = item.portfolioImages?.filterTo(ArrayList()) { it.type == PortfolioType.PORTFOLIO.str }
        // The elvis operator binds tighter than the comparison, so this reads (size ?: 0) < 2. A
        // null list, an empty list or a single image all select single mode.
        val singlePortfolio = portfolios?.size ?: 0 < 2

        itemView.findViewById<AppCompatImageView>(R.id.imageSinglePortfolio)?.visibility = if (singlePortfolio) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatImageView>(R.id.imageFirstPortfolio)?.visibility = if (singlePortfolio) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.imageSecondPortfolio)?.visibility = if (singlePortfolio) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.imageMorePortfolio)?.visibility = if (singlePortfolio) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.tvShowMore)
            ?.visibility = if (singlePortfolio) View.GONE else View.VISIBLE

        // In single mode the one portfolio image may be null, so Q0 and the listener receive a
        // null thumb or image, and the tile stays disabled.
        if (singlePortfolio) {
            (portfolios?.getOrNull(0)).let { portfolio ->
                f0_2.Q0(itemView.findViewById<AppCompatImageView>(R.id.imageSinglePortfolio), portfolio?.thumb, photoPlaceholder, noImageDrawable)
                itemView.findViewById<AppCompatImageView>(R.id.imageSinglePortfolio)?.run {
                    isEnabled = portfolio?.thumb?.isNotBlank() == true
                }
                itemView.findViewById<AppCompatImageView>(R.id.imageSinglePortfolio)?.setOnClickListener(ClickHandler(this@MasterViewHolder, portfolio, 0))
            }
        } else {
            kotlin.run {
                val portfolio1 = portfolios?.getOrNull(0)
                f0_2.Q0(itemView.findViewById<AppCompatImageView>(R.id.imageFirstPortfolio), portfolio1?.thumb, photoPlaceholder, noImageDrawable)

                val portfolio2 = portfolios?.getOrNull(1)
                f0_2.Q0(itemView.findViewById<AppCompatImageView>(R.id.imageSecondPortfolio), portfolio2?.thumb, photoPlaceholder, noImageDrawable)

                // Both preview tiles get the whole portfolio list rather than their own image,
                // each through a different listener type.
                itemView.findViewById<AppCompatImageView>(R.id.imageFirstPortfolio)?.setOnClickListener(MultiActionClickListener(13, this@MasterViewHolder, portfolios))
                itemView.findViewById<AppCompatImageView>(R.id.imageSecondPortfolio)?.setOnClickListener(DispatchClickListener(14, this@MasterViewHolder, portfolios))

                // The "more" tile uses the third thumbnail, or the second if the third image or
                // its thumb is null. A blank third thumb does not fall back and leads to the
                // no-image drawable.
                val availablePortfolio =
                    portfolios?.getOrNull(2)?.thumb ?: portfolios?.getOrNull(1)?.thumb
                val moreImage = itemView.findViewById<AppCompatImageView>(R.id.imageMorePortfolio)
                if (!availablePortfolio.isNullOrBlank()) {
                    f0_2.B0(f0_2, moreImage, availablePortfolio, photoPlaceholder, false, null, 16)
                } else {
                    moreImage?.setImageDrawable(noImageDrawable ?: photoPlaceholder)
                }
                itemView.findViewById<AppCompatImageView>(R.id.imageMorePortfolio)?.setOnClickListener(ActionClickListener(14, this@MasterViewHolder))
            }
        }

        // For example, with boundId 7, a "user" item with id 7 gets a disabled button, while a
        // "salon" item with id 7 stays enabled. While boundId is null, the button stays enabled.
        itemView.findViewById<MaterialButton>(R.id.btnSignUp)?.isEnabled =
            item.type.let { type ->
                type == "salon" || item.id != boundId
            }

        val reviews = item.feedbackCount

        // With zero reviews, the rate, bar and count are hidden and only the empty label shows;
        // reviews > 0 and reviews < 1 cover each integer count exactly once.
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.visibility = if (reviews > 0) View.VISIBLE else View.GONE
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.visibility = if (reviews > 0) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility = if (reviews > 0) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility = if (reviews < 1) View.VISIBLE else View.GONE

        // A null rating is shown as "5.0".
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = "${item.rating ?: 5.0f}"
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($reviews)"

        val confirmationChance = item.confirmationChance

        val priceLevel =
            confirmationChance?.let {
                // A chance of 0 or below gives null and hides the label. For example, 0.2 is RED,
                // 0.5 is ORANGE and 0.9 is GREEN.
                when {
                    (it > 0.0 && it < 0.35) -> PriceLevel.RED
                    (it >= 0.35 && it < 0.7) -> PriceLevel.ORANGE
                    (it >= 0.7) -> PriceLevel.GREEN
                    else -> null
                }
            }

        itemView.findViewById<AppCompatTextView>(R.id.tvConfirmationChance)?.visibility = if (priceLevel != null) View.VISIBLE else View.GONE
        priceLevel?.run {
            // The percentage is truncated by toInt before "%" is appended. For example, 0.349
            // becomes 34 and 0.5 becomes 50.
            itemView.findViewById<AppCompatTextView>(R.id.tvConfirmationChance)?.text = String.format(getStringRes(R.string.probability_of_confirmation), (100 * (confirmationChance ?: 0.0)).toInt()) + "%"
            itemView.findViewById<AppCompatTextView>(R.id.tvConfirmationChance)?.setCompoundDrawablesWithIntrinsicBounds(colorRes, 0, 0, 0)
        }

        // Distance

        val distance = item.location?.distance

        // Visibility depends only on whether distance is null; the formatter is called in both
        // cases.
        itemView.findViewById<AppCompatTextView>(R.id.tvDistance)?.visibility = if (distance == null) View.GONE else View.VISIBLE
        val distanceText = DistanceFormatter.format(context, distance)
        itemView.findViewById<AppCompatTextView>(R.id.tvDistance)?.text = distanceText

        // Metro station & line

        val metroStation = item.location?.metroStation
        // Without a station, the container becomes INVISIBLE rather than GONE, so it still takes
        // up its space in the layout.
        if (metroStation != null) {
            itemView.findViewById<LinearLayout>(R.id.containerMetro)?.visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvMetroStation)?.text =
                String.format(context.getString(R.string.metro_label_short), metroStation.title)
            val colorLine = metroStation.metroLine
            if (colorLine != null) {
                itemView.findViewById<CircleImageView>(R.id.civMetroLine)?.visibility = View.VISIBLE
                // "#" is prepended to the stored color, and Color.parseColor throws
                // IllegalArgumentException if the result is not a valid color string.
                itemView.findViewById<CircleImageView>(R.id.civMetroLine)?.setImageDrawable(ColorDrawable(Color.parseColor("#${colorLine.color}")))
            } else {
                itemView.findViewById<CircleImageView>(R.id.civMetroLine)?.visibility = View.GONE
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.containerMetro)?.visibility = View.INVISIBLE
        }

        // Price

        itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.visibility = if (priceMode) View.VISIBLE else View.GONE
        // These two rows always have opposite visibility, decided by priceMode.
        itemView.findViewById<AppCompatTextView>(R.id.tvPriceSegment)?.visibility = if (priceMode) View.GONE else View.VISIBLE
        // An unknown currencyId falls back to the UAE currency badge here, while the segment row
        // below falls back by locale.
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.text =
            PriceFormatter.format(
                (FQCurrency.fromId(item.currencyId) ?: Country.UAE.currency).badge,
                item.skillPriceAverage ?: 0.0
            )

        // Price segment

        val currencyBadge =
            when (item.currencyId) {
                // Four currencies use their own badge. Any other id gives GBP for an English
                // locale and USD otherwise.
                FQCurrency.RUB.id -> FQCurrency.RUB.badge
                FQCurrency.USD.id -> FQCurrency.USD.badge
                FQCurrency.EUR.id -> FQCurrency.EUR.badge
                FQCurrency.GBP.id -> FQCurrency.GBP.badge
                else -> if (context.resources.configuration.locale.language == Locale.ENGLISH.language) FQCurrency.GBP.badge else FQCurrency.USD.badge
            }
        // The segment row is the same badge repeated four times, and the leading part is coloured
        // to show the level.
        val segmentsString = SpannableString("$currencyBadge$currencyBadge$currencyBadge$currencyBadge")
        // Number of leading badges highlighted for the price segment
        val segmentsEnd =
            when (FilterMode.values().firstOrNull { mode -> mode.id == item.priceSegment }) {
                FilterMode.MODE_ECONOM -> 1
                FilterMode.MODE_STANDARD -> 2
                FilterMode.MODE_VIP -> 3
                else -> 1
            }
        // Because resolveRefs is true, a reference is followed, and accentValue.data is then
        // passed on as the span color.
        val accentValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorAccent, accentValue, true)
        // The span runs from start 0 to segmentsEnd. An unknown or missing priceSegment uses 1,
        // the same as economy.
        val segmentsText = SpanUtils.applyColorSpan(segmentsString, accentValue.data, 0, segmentsEnd)
        itemView.findViewById<AppCompatTextView>(R.id.tvPriceSegment)?.text = segmentsText

        // The online payment icon shows only when the item allows it.
        itemView.findViewById<AppCompatImageView>(R.id.imageOnlinePaymentSupported)?.visibility =
            if (item.isOnlinePaymentEnabled) View.VISIBLE else View.GONE

        // Skill titles are joined with no separator, null titles add nothing, and a null list
        // gives an empty string.
        itemView.findViewById<AppCompatTextView>(R.id.tvSkillsTitle)?.text =
            item.parentSkills?.joinToString(separator = "") { skill -> skill.title ?: "" } ?: ""
    }
}
