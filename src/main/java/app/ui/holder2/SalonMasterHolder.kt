/*
 * Serves two row kinds, chosen by which constructor is called. With a currency it labels a
 * top-skills statistics row; without one it shows a selectable salon master avatar. Each
 * constructor sets viewType and payload together, so payload is an FQCurrency exactly when
 * viewType is 0 and a Drawable placeholder when it is 1. bind relies on that pairing for its
 * casts.
 */
package app.ui.holder2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import app.statistics.TopSkillStatistics
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import de.hdodenhof.circleimageview.CircleImageView
import ui.model.SelectableOption
import app.ui.dimenPx

class SalonMasterHolder : BaseViewHolder<Any?> {
    private val viewType: Int
    /**
     * Holds the currency for viewType 0 or the avatar placeholder for viewType 1.
     */
    private val payload: Any?

    constructor(context: Context, view: View) : super(context, view) {
        viewType = 1
        val drawable = getDrawableRes(R.drawable.ic_blank_profile_46)
        payload = drawable
    }

    constructor(context: Context, view: View, currency: FQCurrency) : super(context, view) {
        viewType = 0
        payload = currency
    }

    override fun bind(e: Any?) {
        when (viewType) {
            // Top skills statistics: the label only depends on the currency
            0 -> {
                // The statistics item is cast but not otherwise read. Only the currency badge
                // fills the earned label, so every row bound by this holder shows the same label.
                e as TopSkillStatistics?
                val currency = payload as FQCurrency
                val title = getStringRes(R.string.analytics_top_skills_earned_label).format(currency.badge)
                itemView.findViewById<TextView?>(R.id.tvEarnedLabel)?.text = title
            }
            else -> {
                val option = e as SelectableOption?
                option?.let {
                    itemView.findViewById<TextView?>(R.id.tvMasterName)?.text = it.subtitle

                    // Selection changes the avatar border in two ways: its width comes from one of
                    // two dimension resources, and its color is the theme accent when selected and
                    // white otherwise.
                    val borderWidthRes = if (it.selected) {
                        R.dimen.working_time_salon_masters_image_size_border_width_selected
                    } else {
                        R.dimen.working_time_salon_masters_image_size_border_width_normal
                    }
                    val context = this.context
                    val borderWidth = context.dimenPx(borderWidthRes)
                    val bgColor = if (it.selected) {
                        context.getColorFor(com.stripe.android.R.attr.colorAccent)
                    } else {
                        getColorRes(R.color.white)
                    }
                    itemView.findViewById<CircleImageView?>(R.id.imageProfile)?.run {
                        this.borderWidth = borderWidth
                        this.borderColor = bgColor
                    }
                    // The option's title is passed as the image source, with the placeholder from
                    // the two-argument constructor as the fallback.
                    itemView.findViewById<CircleImageView?>(R.id.imageProfile).bindImage(option.title, payload as Drawable?)
                }
            }
        }
    }
}
