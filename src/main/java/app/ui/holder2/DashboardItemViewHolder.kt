/*
 * Binds one dashboard tile for a DashboardSectionType: its title, icon, new-items badge, card
 * colour and text colour. CREATE_EVENT is styled apart from the others, with an accent card, white
 * title and no dimming. The caller sets dimmed before binding, since bindView reads it once to
 * choose the alpha of the tile's title, icon and badge. Both mappings from section to resource use
 * when with no else, so each new section type needs a branch in each.
 */
package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.selbenia.feelqueen.R
import com.google.android.material.card.MaterialCardView
import app.ui.adapter.DashboardSectionType
import app.ui.adapter.ItemState

class DashboardItemViewHolder(context: Context, view: View) : BaseViewHolder<ItemState>(context, view) {

    /**
     * Takes effect only on the next bindView.
     */
    var dimmed: Boolean = false

    override fun bindView(item: Any?) {
        item ?: return; item as ItemState
        itemView.findViewById<AppCompatTextView?>(R.id.tvTitle)?.apply {
            text = when (item.item) {
                DashboardSectionType.CHATS -> getStringRes(R.string.dashboard_my_messages_section_title)
                DashboardSectionType.EVENTS -> getStringRes(R.string.dashboard_my_services_section_title)
                DashboardSectionType.MASTERS -> getStringRes(R.string.dashboard_professionals_section_title)
                DashboardSectionType.CLIENTS -> getStringRes(R.string.dashboard_my_clients_section_title)
                DashboardSectionType.ANALYTICS -> getStringRes(R.string.dashboard_my_analytics_section_title)
                DashboardSectionType.FINANCES -> getStringRes(R.string.dashboard_my_finances_section_title)
                DashboardSectionType.CREATE_EVENT -> getStringRes(R.string.dashboard_create_event_section_title)
            }
        }
        itemView.findViewById<ImageView?>(com.stripe.android.R.id.image)?.apply {
            val drawableId = when (item.item) {
                DashboardSectionType.CHATS -> R.drawable.ic_dashboard_chats_24
                DashboardSectionType.EVENTS -> R.drawable.ic_dashboard_services_24
                DashboardSectionType.MASTERS -> R.drawable.ic_dashboard_masters_24
                DashboardSectionType.CLIENTS -> R.drawable.ic_dashboard_clients_24
                DashboardSectionType.ANALYTICS -> R.drawable.ic_dashboard_analytics_24
                DashboardSectionType.FINANCES -> R.drawable.ic_dashboard_finances_24
                DashboardSectionType.CREATE_EVENT -> R.drawable.ic_dashboard_create_event_24
            }
            setImageResource(drawableId)
        }
        itemView.findViewById<AppCompatTextView?>(R.id.tvNewItemsCount)?.apply {
            // The badge shows only for a positive count. Zero or negative hides it.
            isVisible = item.flags > 0
        }
        // The count is capped for display: 7 shows "7" and 12 shows "9+". The text is set even
        // while the badge is hidden.
        val itemFlagsText = if (item.flags > 9) "9+" else item.flags.toString()
        itemView.findViewById<AppCompatTextView?>(R.id.tvNewItemsCount)?.text = itemFlagsText
        // The create-event card uses the colour resolved from the theme's colorAccent attribute,
        // with typedValue.data used as the colour value. Every other section gets a white card.
        val backgroundColor = if (item.item == DashboardSectionType.CREATE_EVENT) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, typedValue, true)
            typedValue.data
        } else getColorRes(R.color.white)
        itemView.findViewById<MaterialCardView?>(R.id.cardView)
            ?.setCardBackgroundColor(backgroundColor)
        // With dimmed true, a CHATS tile drops to 0.6 alpha while CREATE_EVENT stays at 1. With
        // dimmed false, every tile is at 1.
        val alpha = if (dimmed && item.item != DashboardSectionType.CREATE_EVENT) 0.6f else 1f
        itemView.findViewById<AppCompatTextView?>(R.id.tvTitle)?.alpha = alpha
        itemView.findViewById<ImageView?>(com.stripe.android.R.id.image)?.alpha = alpha
        itemView.findViewById<AppCompatTextView?>(R.id.tvNewItemsCount)?.alpha = alpha
        // White text contrasts with the accent card, and black text with the white cards.
        val color = if (item.item == DashboardSectionType.CREATE_EVENT)
            getColorRes(R.color.white)
        else getColorRes(R.color.black)
        itemView.findViewById<AppCompatTextView?>(R.id.tvTitle)?.setTextColor(color)
    }
}
