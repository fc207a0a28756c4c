package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder2.NoOpHolder
import app.ui.holder2.ProviderCardViewHolder
import app.ui.holder2.SalonEmptyViewHolder
import app.ui.holder2.SearchHeaderViewHolder
import app.ui.holder2.ServiceCategoryViewHolder
import app.search2.ResultKind
import app.search2.SearchResultItem
import app.skills.model.Skill
import app.click.ActionClickListener
import app.click.ActionClickRouter
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import feature.skillsearch.ListRow
import feature.skillsearch.RowType
import com.jakewharton.rxrelay2.PublishRelay as ClickStream

class SectionAdapter(val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val skillClicks = ClickStream.create<SearchResultItem>()
    val serviceClicks = ClickStream.create<ResultKind>()
    val providerClicks = ClickStream.create<Skill>()

    var items: List<ListRow>? = null

    /**
     * A null list shows as empty.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Order matters: the header type check runs before the payload check, so a SKILLS row maps to
     * 0 even if it carries a skill. Rows matching no check, and positions past the end, get -1 and
     * the stub layout.
     */
    override fun getItemViewType(position: Int): Int = when {
        items?.getOrNull(position)?.type == RowType.SKILLS -> 0
        items?.getOrNull(position)?.skill != null -> 1
        items?.getOrNull(position)?.type == RowType.SALONS -> 2
        items?.getOrNull(position)?.salon != null -> 3
        items?.getOrNull(position)?.type == RowType.MASTERS -> 4
        items?.getOrNull(position)?.master != null -> 5
        else -> -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = when (viewType) {
            0 -> layoutInflater.inflate(R.layout.item_header_searched_skill, parent, false)
            1 -> layoutInflater.inflate(R.layout.item_searched_skill, parent, false)
            2 -> layoutInflater.inflate(R.layout.item_header_found_service_provider, parent, false)
            3 -> layoutInflater.inflate(R.layout.item_found_service_provider, parent, false)
            // Types 4 and 5 reuse the salon layouts and holders but remain separate view types.
            4 -> layoutInflater.inflate(R.layout.item_header_found_service_provider, parent, false)
            5 -> layoutInflater.inflate(R.layout.item_found_service_provider, parent, false)
            else -> layoutInflater.inflate(R.layout.item_stub, parent, false)
        }
        return when (viewType) {
            0 -> SalonEmptyViewHolder(context, itemView)
            1 -> ServiceCategoryViewHolder(context, itemView)
            2, 4 -> SearchHeaderViewHolder(context, itemView)
            3, 5 -> ProviderCardViewHolder(context, itemView)
            else -> NoOpHolder(context, itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding repeats the checks of getItemViewType in the same order, so each branch meets
        // the holder made for that type; on a mismatch the as? cast skips binding, but the click
        // listener is still set.
        items?.getOrNull(position)?.let {
            when {
                // The description under the SKILLS header is visible only when count is 0 or less.
                it.type == RowType.SKILLS -> {
                    (holder as? SalonEmptyViewHolder)?.let { emptyHolder ->
                        emptyHolder.itemView.findViewById<AppCompatTextView>(R.id.tvEmptyDescription)?.visibility = if (it.count > 0) View.GONE else View.VISIBLE
                    }
                }
                it.skill != null -> {
                    (holder as? ServiceCategoryViewHolder)?.bind(it.skill!!)
                    // Listeners are replaced on every bind, so a recycled row never keeps the
                    // previous row's target.
                    holder.itemView.setOnClickListener(ItemClickListener(this@SectionAdapter, it, 0))
                }
                it.type == RowType.SALONS -> {
                    (holder as? SearchHeaderViewHolder)?.bind(it)
                    holder.itemView.findViewById<MaterialButton>(R.id.btnSeeAll)?.setOnClickListener(ActionClickRouter(10, this))
                }
                it.salon != null -> {
                    (holder as? ProviderCardViewHolder)?.bind(it.salon!!)
                    holder.itemView.setOnClickListener(DispatchClickListener(10, this, it))
                }
                it.type == RowType.MASTERS -> {
                    (holder as? SearchHeaderViewHolder)?.bind(it)
                    holder.itemView.findViewById<MaterialButton>(R.id.btnSeeAll)?.setOnClickListener(ActionClickListener(11, this))
                }
                it.master != null -> {
                    (holder as? ProviderCardViewHolder)?.bind(it.master!!)
                    holder.itemView.setOnClickListener(ItemClickListener(this@SectionAdapter, it, 1))
                }
                else -> {
                    (holder as? NoOpHolder)?.let {
                        Unit
                    }
                }
            }
        }
    }
}
