/*
 * Flattens a list of skill categories into one RecyclerView list. Each category header is followed
 * by its subSkills, and getItemAt maps a position back to its object. Positions map to view types:
 * 0 for category, 1 for skill, -1 for anything else. Those view types pick the layout and holder
 * on creation, and the binding on bind. Skill rows become clickable only while isEditable is true.
 * Each time a header row is attached to the window, its category is emitted on subject.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResultListener
import app.click.ActionClickListener
import app.country.Country as Country2
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.holder2.NoOpHolder
import app.ui.holder2.ServiceItemViewHolder2
import app.ui.holder2.SkillTitleViewHolder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import io.reactivex.subjects.PublishSubject as ClickStream
import java.io.Serializable

class MasterCategoryAdapter(val context: Context, val skillPicker: ResultListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var categories: List<SkillCategory>? = null
    /**
     * isEditable and currency are given to new skill holders on creation and applied again on each
     * bind.
     */
    var isEditable: Boolean = false

    var currency: FQCurrency = Country2.UAE.currency

    val subject: ClickStream<SkillCategory> = ClickStream.create()

    /**
     * A null categories list or an index past the end yields null here, which maps to type -1 and
     * the stub layout.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItemAt(position)) {
            is SkillCategory -> 0
            is Skill -> 1
            else -> -1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItemAt(position)) {
            is SkillCategory -> {
                // Header rows are left with no click handler.
                holder.itemView.setOnClickListener(null)
                when (holder) {
                    is SkillTitleViewHolder -> holder.bind(item)
                }
            }
            is Skill -> {
                // When not editable, the listener is cleared, so a recycled skill row does not
                // keep an editable handler.
                holder.itemView.setOnClickListener(
                    if (isEditable) ActionClickListener(
                        12,
                        holder
                    ) else null
                )
                when (holder) {
                    is ServiceItemViewHolder2 -> {
                        // These are reassigned on each bind because the constructor values at
                        // creation can be out of date.
                        holder.checkable = isEditable
                        holder.currency = currency
                        holder.bind(item)
                    }
                }
            }
            else -> {
                when (holder) {
                    is NoOpHolder -> holder
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).inflate(
            when (viewType) {
                0 -> R.layout.item_master_category
                1 -> R.layout.item_master_skill
                else -> R.layout.item_stub
            }, parent, false).let { view ->
            when (viewType) {
                0 -> SkillTitleViewHolder(context, view)
                // skillPicker is handed only to skill holders.
                1 -> ServiceItemViewHolder2(context, view, isEditable, currency, skillPicker)
                else -> NoOpHolder(context, view)
            }
        }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when {
            // This fires each time a header scrolls into view, so the same category can be emitted
            // many times. The cast relies on type 0 being given only to SkillCategory items.
            holder.itemViewType == 0 -> subject.onNext(getItemAt(holder.adapterPosition) as SkillCategory)
        }
    }

    /**
     * Each category counts as one header row plus its subSkills. A null subSkills list counts as
     * zero, and a null categories list gives zero rows.
     */
    override fun getItemCount(): Int = categories?.sumBy { category ->
        1 + (category.subSkills?.size ?: 0)
    } ?: 0

    // Maps a flat adapter position to either a category header or one of its skills.
    fun getItemAt(index: Int): Serializable? {
        categories?.let { categories ->
            var position = 0
            for (category in categories) {
                if (position == index) return category
                position += 1
                // Example: category A has 2 skills and category B has 1, giving positions 0=A,
                // 1–2=A's skills, 3=B and 4=B's skill. For index 2, position goes to 3, which is
                // greater than 2, so getOrNull(2-(3-2)) returns A's second skill.
                position += category.subSkills?.size ?: 0
                // For index 3, position equals 3, which is not greater, so the loop moves on and
                // returns B when position == index.
                if (position > index) {
                    return category.subSkills?.getOrNull(index - (position - (category.subSkills?.size
                            ?: 0)))
                }
            }
        }
        return null
    }
}
