package app.ui.holder2

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.booking.ActionHandler
import app.booking.ActionRouter
import app.booking.ui.DateTimeUtils
import app.map.FilterType
import app.ui.adapter.AdvertViewHolder
import app.ui.adapter.DispatchClickListener
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.card.MaterialCardView
import net.cachapa.expandablelayout.ExpandableLayout
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.ProductFilter
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Search filter view holder that works with ProductFilter.
 */
class SearchFilterViewHolder(
    context: Context,
    view: View
) : AdvertViewHolder<ProductFilter>(context, view) {

    /**
     * Not referenced in this file.
     */
    companion object {
        const val DEFAULT_STATE = 0
    }

    val selectionSubject: ClickStream<FilterType> = ClickStream.create()

    /** The filter click listeners pick through here; picks go out on selectionSubject. */
    val presenter = FilterPicks(selectionSubject)

    /**
     * Reset to false 250 ms after CollapseDateTimeLayoutAction runs.
     */
    var isFiltered = false
    /**
     * Reset to false 250 ms after CollapseDateTimeLayoutDelayedAction runs.
     */
    var isSearchActive = false

    /**
     * A null item returns early, so the views keep whatever the previous bind left in them.
     */
    override fun bind(item: ProductFilter?) {
        item ?: return

        // Currency icons for prices
        val currencyBadge = when (item.currency) {
            FQCurrency.RUB -> FQCurrency.RUB.badge
            FQCurrency.USD -> FQCurrency.USD.badge
            FQCurrency.EUR -> FQCurrency.EUR.badge
            FQCurrency.GBP -> FQCurrency.GBP.badge
            FQCurrency.PLN -> FQCurrency.USD.badge
            FQCurrency.AED -> FQCurrency.USD.badge
            else -> if (context.resources.configuration.locale.language == Locale.ENGLISH.language)
                FQCurrency.GBP.badge else FQCurrency.USD.badge
        }
        // The four price tiers repeat the same badge one to four times, so badge B gives B, BB,
        // BBB and BBBB.
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice1)?.text = currencyBadge
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice2)?.text = currencyBadge + currencyBadge
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice3)?.text = currencyBadge + currencyBadge + currencyBadge
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice4)?.text = currencyBadge + currencyBadge + currencyBadge + currencyBadge

        // Price expansion
        updatePriceExpansion(item.priceSegmentIds, !itemView.findViewById<ExpandableLayout>(R.id.expandablePriceLayout).isExpanded)
        // Listeners are replaced on every bind, so a recycled holder never keeps listeners built
        // for an earlier item.
        itemView.findViewById<LinearLayout>(R.id.btnExpandPrice).setOnClickListener(
            PriceClickListener(this, 2)
        )
        itemView.findViewById<ExpandableLayout>(R.id.expandablePriceLayout).setOnExpansionUpdateListener(
            ActionRouter(0, this, item)
        )

        // Price selection state
        val priceSegments = item.priceSegmentIds
        // Segment ids 1 to 4 map to tvPrice1 to tvPrice4. Any other id highlights no tier.
        setPriceSelected(itemView.findViewById(R.id.tvPrice1), priceSegments.contains(1))
        setPriceSelected(itemView.findViewById(R.id.tvPrice2), priceSegments.contains(2))
        setPriceSelected(itemView.findViewById(R.id.tvPrice3), priceSegments.contains(3))
        // The last tier uses an end-shaped selected background instead of setPriceSelected. Its
        // unselected background is the same plain one.
        val priceVh = itemView.findViewById<AppCompatTextView>(R.id.tvPrice4)
        val priceBg = if (priceSegments.contains(4))
            getDrawableRes(R.drawable.bg_filter_inner_item_end_selected)
        else
            getDrawableRes(R.drawable.bg_filter_inner_item)
        priceVh?.setBackground(priceBg)

        // Filter applied badge
        val isFilterApplied = item.enabled
        // The applied badge follows item.enabled only, not whether any segment, text or date is
        // set.
        itemView.findViewById<AppCompatImageView>(R.id.imageFilterApplied)?.visibility =
            if (isFilterApplied) View.VISIBLE else View.GONE

        // Search text
        val searchText = item.name

        // Search input
        itemView.findViewById<AppCompatTextView>(R.id.tvSearch)?.text = searchText
        // The clear icon and the search icon are mutually exclusive. Blank or null text shows the
        // search icon.
        itemView.findViewById<AppCompatImageView>(R.id.imageClearInputText)?.visibility =
            if (!searchText.isNullOrBlank()) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatImageView>(R.id.imageSearch)?.visibility =
            if (!searchText.isNullOrBlank()) View.GONE else View.VISIBLE

        // Date/time
        val date = item.code
        // A null or blank code shows the generic label. Otherwise the label shows day, short month
        // name in the default locale, and 24-hour time.
        itemView.findViewById<AppCompatTextView>(R.id.tvDateTimeLabel)?.text =
            if (date.isNullOrBlank()) {
                getStringRes(R.string.generic_date_and_time)
            } else {
                DateTimeFormatter.ofPattern("dd MMM HH:mm", Locale.getDefault()).format(DateTimeUtils.parseDateTime(date))
            }

        // Date nearest
        itemView.findViewById<AppCompatTextView>(R.id.tvDateNearest)?.text =
            "${DateTimeUtils.formatHourMinute(item.updatedAt)} ${getStringRes(R.string.search_results_today_label)}"

        // Date expansion
        updateDateTimeExpansion(date, !itemView.findViewById<ExpandableLayout>(R.id.expandableDateTimeLayout).isExpanded)
        itemView.findViewById<LinearLayout>(R.id.btnExpandDateTime).setOnClickListener(
            DispatchClickListener(15, date, this)
        )
        itemView.findViewById<ExpandableLayout>(R.id.expandableDateTimeLayout).setOnExpansionUpdateListener(
            ActionHandler(0, this, item)
        )

        // Metro station
        val metroStation = item.active
        val stationName = item.label

        // Shown only when active is exactly true. Null hides the chip like false does.
        itemView.findViewById<MaterialCardView>(R.id.metroContainer)?.visibility =
            if (metroStation == true) View.VISIBLE else View.GONE
        // A non-blank label counts as a selected station. Selection switches the chip to purple
        // stroke and fill and adds a cross icon.
        val isStationSelected = !stationName.isNullOrBlank()
        val metroLabel = if (isStationSelected) {
            String.format(
                context.getString(R.string.metro_label_short) ?: "",
                stationName
            )
        } else {
            getStringRes(R.string.generic_metro)
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvMetroLabel)?.text = metroLabel
        val metroStrokeColor = if (isStationSelected) R.color.purple_6D57F5 else R.color.gray_dadada
        val metroBgColor = if (isStationSelected) R.color.purple_e5e1ff else R.color.white
        // 0 clears the end drawable when no station is selected.
        val metroIcon = if (isStationSelected) R.drawable.ic_cross_16 else 0
        val metroPaddingEnd = if (isStationSelected) R.dimen.padding_small_8 else R.dimen.padding_default
        itemView.findViewById<MaterialCardView>(R.id.metroContainer)?.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, metroStrokeColor)))
        itemView.findViewById<MaterialCardView>(R.id.metroContainer)?.setCardBackgroundColor(ContextCompat.getColor(context, metroBgColor))
        itemView.findViewById<AppCompatTextView>(R.id.tvMetroLabel)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, metroIcon, 0)
        // Start padding stays fixed. End padding shrinks to padding_small_8 only while the cross
        // icon is shown.
        itemView.findViewById<AppCompatTextView>(R.id.tvMetroLabel)?.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.padding_default), 0,
            context.resources.getDimensionPixelSize(metroPaddingEnd), 0
        )

        // Work at client
        val visible = item.visible
        // Null visible is treated as inactive. The chip is styled exactly like the metro chip.
        val isWorkClientActive = visible == true
        val wcStrokeColor = if (isWorkClientActive) R.color.purple_6D57F5 else R.color.gray_dadada
        val wcBgColor = if (isWorkClientActive) R.color.purple_e5e1ff else R.color.white
        val wcIcon = if (isWorkClientActive) R.drawable.ic_cross_16 else 0
        val wcPaddingEnd = if (isWorkClientActive) R.dimen.padding_small_8 else R.dimen.padding_default
        itemView.findViewById<MaterialCardView>(R.id.containerWorkAtClient)?.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, wcStrokeColor)))
        itemView.findViewById<MaterialCardView>(R.id.containerWorkAtClient)?.setCardBackgroundColor(ContextCompat.getColor(context, wcBgColor))
        itemView.findViewById<AppCompatTextView>(R.id.tvWorkAtClientLabel)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, wcIcon, 0)
        itemView.findViewById<AppCompatTextView>(R.id.tvWorkAtClientLabel)?.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.padding_default), 0,
            context.resources.getDimensionPixelSize(wcPaddingEnd), 0
        )
    }

    /**
     * A null view is ignored.
     */
    fun setPriceSelected(view: AppCompatTextView?, isSelected: Boolean) {
        val bg = if (isSelected) {
            getDrawableRes(R.drawable.bg_filter_inner_item_selected)
        } else {
            getDrawableRes(R.drawable.bg_filter_inner_item)
        }
        view?.setBackground(bg)
    }

    /**
     * Callers pass the negation of the layout's isExpanded, so the flag is true while the layout
     * is collapsed. The button is highlighted only when segments are selected and that flag is
     * true.
     */
    fun updatePriceExpansion(prices: ArrayList<Int>, isExpanded: Boolean) {
        if (prices.isNotEmpty() && isExpanded) {
            val btnExpandPrice = itemView.findViewById<LinearLayout>(R.id.btnExpandPrice)
            val imagePriceDots = itemView.findViewById<AppCompatImageView>(R.id.imagePriceDots)
            btnExpandPrice?.setBackground(getDrawableRes(R.drawable.bg_filter_item_selected))
            val drawable = getDrawableRes(R.drawable.ic_3_dots_selected_16)
            imagePriceDots?.setImageDrawable(drawable)
        } else {
            // Passing !isExpanded picks the start-shaped background while the layout is open.
            setExpandButtonState(
                itemView.findViewById<LinearLayout>(R.id.btnExpandPrice),
                itemView.findViewById<AppCompatImageView>(R.id.imagePriceDots),
                !isExpanded
            )
        }
    }

    /**
     * Same rules as updatePriceExpansion, but keyed on a non-blank date. The highlighted state
     * shows a cross icon instead of dots.
     */
    fun updateDateTimeExpansion(date: String?, isExpanded: Boolean) {
        if (!date.isNullOrBlank() && isExpanded) {
            val btnExpandDateTime = itemView.findViewById<LinearLayout>(R.id.btnExpandDateTime)
            val imagePriceDots = itemView.findViewById<AppCompatImageView>(R.id.imageDateTimeDots)
            btnExpandDateTime?.setBackground(getDrawableRes(R.drawable.bg_filter_item_selected))
            val drawable = getDrawableRes(R.drawable.ic_cross_16)
            imagePriceDots?.setImageDrawable(drawable)
        } else {
            setExpandButtonState(
                itemView.findViewById<LinearLayout>(R.id.btnExpandDateTime),
                itemView.findViewById<AppCompatImageView>(R.id.imageDateTimeDots),
                !isExpanded
            )
        }
    }

    /**
     * isFirstItem only picks the start-shaped background. The dots are always reset to the
     * unselected icon.
     */
    fun setExpandButtonState(view: LinearLayout?, imageView: AppCompatImageView?, isFirstItem: Boolean) {
        val shape = if (isFirstItem) R.drawable.bg_filter_item_start else R.drawable.bg_filter_item
        view?.setBackground(getDrawableRes(shape))
        val drawable = getDrawableRes(R.drawable.ic_3_dots_unselected_16)
        imageView?.setImageDrawable(drawable)
    }
}
