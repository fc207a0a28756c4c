/*
 * Lists skills in one of three modes set by type: EDITOR, SELECTOR or TOP_SKILLS_LIST. The mode
 * picks the item layout and holder, whether a header exists, and which click wiring bind adds.
 * data is untyped and holds a different thing per constructor: a new PublishSubject in the
 * mode-taking constructor, or the currency in the list-taking one. Only TOP_SKILLS_LIST gets a
 * header, built with that currency, and only it clears holders on unbind.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import app.skills.model.Skill
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.MultiTypeHolder
import app.ui.holder2.SalonMasterHolder
import app.ui.holder2.SelectableCardHolder
import app.ui.holder2.SelectedServiceViewHolder
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.CheckableItem

class SkillsAdapter : BaseListAdapter<Any, BaseViewHolder<Any>> {

    val type: Int

    val context: Context

    val data: Any

    /**
     * This constructor starts with no list and stores a fresh stream in data.
     */
    constructor(context: Context, type: Int) : super(null) {
        this.context = context
        this.type = type
        data = ClickStream.create<Any>()
    }

    /**
     * This constructor always uses TOP_SKILLS_LIST mode and stores the currency in data, where
     * createHeaderHolder reads it.
     */
    constructor(context: Context, data: List<Any>?, currency: FQCurrency) : super(data) {
        this.context = context
        this.type = TOP_SKILLS_LIST
        this.data = currency
    }

    override fun getHeaderLayout(): Int =
        when (type) {
            TOP_SKILLS_LIST -> R.layout.item_analytics_top_skill_header
            else -> -1
        }

    override fun createHeaderHolder(view: View): BaseViewHolder<Any>? =
        when (type) {
            TOP_SKILLS_LIST -> SalonMasterHolder(context, view, data as FQCurrency) as BaseViewHolder<Any>
            else -> null
        }

    override fun getItemLayout(): Int =
        when (type) {
            EDITOR -> R.layout.item_selected_skill
            SELECTOR -> R.layout.item_skills_panel
            else -> R.layout.item_analytics_top_skill
        }

    override fun createItemHolder(view: View): BaseViewHolder<Any> =
        when (type) {
            EDITOR -> SelectedServiceViewHolder(context, view).apply { showDeleteIcon = true } as BaseViewHolder<Any>
            SELECTOR -> SelectableCardHolder(context, view)
            else -> MultiTypeHolder(context, view, 1)
        }

    override fun unbindHolder(holder: BaseViewHolder<Any>) {
        if (type == TOP_SKILLS_LIST) {
            // Only the top-skills list binds null on unbind. Other modes leave the holder's
            // content as it is.
            holder.bind(null)
        }
    }

    override fun bindHolder(item: Any, holder: BaseViewHolder<Any>) {
        when (type) {
            EDITOR -> {
                // The cast throws ClassCastException for a non-Skill item. After it, item is
                // smart-cast to Skill for the base bind and the listener.
                item as Skill
                super.bindHolder(item, holder)
                // The delete icon gets a MultiActionClickListener with code 9. A missing icon view
                // is skipped.
                holder.itemView.findViewById<AppCompatImageView>(R.id.imageDelete)
                    ?.setOnClickListener(
                        MultiActionClickListener(9, this, item)
                    )
            }
            SELECTOR -> {
                // In selector mode items must be CheckableItem, and the whole row gets a
                // MultiActionClickListener with code 10.
                item as CheckableItem
                super.bindHolder(item, holder)
                holder.itemView.setOnClickListener(
                    MultiActionClickListener(10, this, item)
                )
            }
            else -> super.bindHolder(item, holder)
        }
    }

    companion object {
        /**
         * These values are compared against type to choose the mode.
         */
        const val EDITOR: Int = 0
        const val SELECTOR: Int = 1
        const val TOP_SKILLS_LIST: Int = 2

    }
}
