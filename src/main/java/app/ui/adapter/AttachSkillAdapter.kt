/*
 * Builds an expandable list of skill categories whose child rows are either service cards or an
 * "add unique service" button. Group headers show the category title, an arrow or plus icon and
 * the selected count. Child cards show a category icon, the price in the adapter's currency and an
 * optional duration. Taps leave the adapter only through the three PublishSubject streams, which
 * the screen subscribes to. The context may be null for binding, but both holder factories
 * dereference it, so it must be set before any row is created.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.expandable.CheckableGroup
import app.expandable.ExpandableGroup
import app.skills.model.Skill
import app.ui.holder.CheckableViewHolder
import app.ui.holder.SelectableViewHolder
import app.ui.holder2.CheckableItemHolder
import app.ui.holder2.ExpandableHeaderHolder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import app.booking.ui.PriceFormatter
import expandable.SkillsAdapterPresenter
import app.tasks.StringUtils
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.ExpandableCategory
import ui.shadow.ServiceCategory
import format.DistanceFormatter

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class AttachSkillAdapter(
    val context: Context?,
    groups: ArrayList<ExpandableGroup<*>>,
    val currency: FQCurrency
) : SkillsAdapterPresenter(
    groups
) {

    override fun onGroupsChanged() {

    }

    /**
     * Emits the skill of any tapped child row, including the -10 add row, because the row click is
     * set for every non-null skill.
     */
    val itemClicks = ClickStream.create<Skill>()
    /**
     * Emits the skill whose edit icon was tapped, wired with onMultiClick rather than onClick.
     */
    val editClicks = ClickStream.create<Skill>()
    /**
     * Emits true when the add-unique-service button is tapped; nothing in this class emits false.
     */
    val expansionChanges = ClickStream.create<Boolean>()

    override fun bindGroupHolder(viewHolder: SelectableViewHolder, position: Int, group: ExpandableGroup<*>) {
        val holder = viewHolder as ExpandableHeaderHolder

        var title = group.title
        if (group is ExpandableCategory) {
            // A category described as "face" shows the full make-up string instead of its title,
            // or an empty title when the context is null.
            if (group.description == "face") {
                title = R.string.category_full_make_up.let {
                    context?.getString(it) ?: ""
                }
            }

            // Only ExpandableCategory groups get icons: custom ones show the plus icon and
            // non-custom ones show the arrow, never both.
            val showArrow = group.isCustom.not()
            holder.itemView.findViewById<ImageView>(R.id.imageArrow)?.visibility = showArrow.visible
            holder.itemView.findViewById<ImageView>(R.id.imagePlus)?.visibility = (group.isCustom).visible
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = title
        // The category checkbox is always hidden in this adapter, whatever the group.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).visibility = View.GONE
        holder.setSelectedCount(group.getSelectedCount())
        // Only the first header (position 0) shows the top separator.
        holder.itemView.findViewById<View>(R.id.separatorTop)?.visibility = (position == 0).visible
    }

    override fun createGroupHolder(parent: ViewGroup): ExpandableHeaderHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_group_category, parent, false)
        return ExpandableHeaderHolder(context!!, v)
    }

    override fun bindChildHolder(viewHolder: CheckableViewHolder, group: CheckableGroup<*>?, position: Int) {
        val holder = viewHolder as CheckableItemHolder
        // getOrNull with a nullable cast turns an out-of-range position or null items into null,
        // which leaves the row unbound and without click handlers.
        val skill = group?.getItems()?.getOrNull(position) as Skill?

        if (skill != null) {
            // id -10 marks the "add unique service" row
            val addAllowed = skill.id == -10
            // The add button and the card are shown exclusively: the -10 row shows only the
            // button, and every other skill shows only the card.
            holder.itemView.findViewById<MaterialButton>(R.id.btnAddUniqueService)?.visibility = addAllowed.visible
            holder.itemView.findViewById<MaterialCardView>(R.id.cardView)?.visibility = (addAllowed.not()).visible

            if (addAllowed.not()) {
                // isAttached drives the icon variant and the stroke color, while
                // state.isAttachedToUser below separately drives the details and the edit icon.
                val attachedToGroup = skill.isAttached

                // Clears any checked-change listener a recycled row carried; this adapter sets no
                // new one.
                holder.itemView.findViewById<CompoundButton>(R.id.checkbox)?.setOnCheckedChangeListener(null)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = skill.titleOrEmpty

                val userCategory = skill.parentUid

                // parentUid is matched against category keys with StringUtils.textEquals; no match falls back
                // to DEFAULT.
                val category = ServiceCategory.values().find { StringUtils.textEquals(it.key, userCategory) }
                    ?:  ServiceCategory.DEFAULT

                holder.itemView.findViewById<AppCompatImageView>(R.id.imageCategory)?.setImageDrawable(
                    DistanceFormatter.getCategoryDrawable(
                        holder.context,
                        category,
                        attachedToGroup
                    )
                )
                // Attached skills get the accent stroke and the rest get the gray color; the elvis
                // binds only to the gray branch, so a null colorOf result gives stroke 0.
                holder.itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = if (attachedToGroup)
                    holder.context.colorAccent else R.color.gray_b3cccccc.colorOf(holder.context) ?: 0

                val isAttached = skill.state.isAttachedToUser()

                holder.itemView.findViewById<LinearLayout>(R.id.containerDetails)?.visibility = isAttached.visible
                holder.itemView.findViewById<AppCompatImageView>(R.id.imageEdit)?.visibility = isAttached.visible

                val decimalFormat = PriceFormatter.formatter
                val price = skill.getPrice()
                // The holder was built with the adapter's currency, so every price uses that one
                // currency's badge.
                val priceText = PriceFormatter.format(holder.currency.badge, price)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPrice)?.text = priceText

                // A null duration hides both the duration text and the separator before it,
                // leaving the price alone on the line.
                val durationText = DistanceFormatter.formatDuration(skill, holder.hint, holder.minLabel)

                holder.itemView.findViewById<AppCompatTextView>(R.id.tvSeparatorPrice)?.visibility = (durationText != null).visible
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.visibility = (durationText != null).visible
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvDuration)?.text = durationText
            }
        }

        if (skill != null) {
            // Handlers are set again on every bind so that they capture the skill now shown, not
            // one from a recycled row.
            holder.itemView.onClick {
                itemClicks.onNext(skill)
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageEdit)?.onMultiClick {
                editClicks.onNext(skill)
            }
            holder.itemView.findViewById<MaterialButton>(R.id.btnAddUniqueService)?.onClick {
                expansionChanges.onNext(true)
            }
        }
    }

    override fun createChildHolder(parent: ViewGroup): CheckableViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_attach_child_skill, parent, false)
        // Each child holder gets the adapter's currency, which the price formatting above reads
        // back as holder.currency.
        return CheckableItemHolder(context!!, v, currency)
    }
}
