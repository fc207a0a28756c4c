/*
 * Single-type list whose layout, holder and item class are all chosen by the viewType given at
 * construction: 0 for skill categories, 1 for portfolio thumbnails, 2 for date-times, 3 for titled
 * profile sections, 4 for salon purchases, and any other value for top-master statistics. Each
 * bind delegates to the base bind and then makes the whole row emit its item on items2. itemClicks
 * narrows that stream to PortfolioImageInfo, so it emits only for a portfolio grid.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.domain.salon.SalonPurchases
import app.portfolio.model.PortfolioImageInfo
import app.skills.model.SkillCategory
import app.statistics.TopMasterStatistics
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.DayOrTimeViewHolder
import app.ui.holder2.GenericRowHolder
import app.ui.holder2.MasterCardHolder
import app.ui.holder2.MultiTypeHolder
import app.ui.holder2.PortfolioItemViewHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.TitledItem
import java.time.LocalDateTime

/**
 * The same viewType picks the branch in getItemLayout, createItemHolder and bindViewHolder; an
 * item of another class makes the cast in bindViewHolder throw ClassCastException.
 */
class MixedItemAdapter(
    private val context: Context,
    items: MutableList<Any>,
    private val viewType: Int
) : BaseListAdapter<Any, BaseViewHolder<*>>(items) {

    /**
     * Emits the tapped row's item typed as Any; subscribers filter or cast it themselves.
     */
    val items2 = ClickStream.create<Any>()

    override fun getItemLayout(): Int {
        return when (viewType) {
            0 -> R.layout.item_child_skill
            1 -> R.layout.item_portfolio_thumbnail
            2 -> R.layout.item_near_free_time
            3 -> R.layout.item_profile_section
            4 -> R.layout.item_payments_history
            else -> R.layout.item_analytics_top_master
        }
    }

    override fun createItemHolder(view: View): BaseViewHolder<*> {
        return when (viewType) {
            // The extra integers are passed to the holders as given; types 3 and 4 share
            // MultiTypeHolder and differ only by that argument.
            0 -> GenericRowHolder(context, view, 1)
            1 -> PortfolioItemViewHolder(context, view)
            2 -> DayOrTimeViewHolder(context, view, 1)
            3 -> MultiTypeHolder(context, view, 3)
            4 -> MultiTypeHolder(context, view, 4)
            else -> MasterCardHolder(context, view, 0)
        }
    }

    override fun bindViewHolder(item: Any, holder: BaseViewHolder<*>) {
        when (viewType) {
            0 -> {
                val category = item as SkillCategory
                super.bindViewHolder(category, holder)
                // The listener is replaced on every bind, so a recycled row emits the item it
                // shows now.
                holder.itemView.setOnClickListener { items2.onNext(category) }
            }
            1 -> {
                val image = item as PortfolioImageInfo
                super.bindViewHolder(image, holder)
                holder.itemView.setOnClickListener { items2.onNext(image) }
            }
            2 -> {
                val dateTime = item as LocalDateTime
                super.bindViewHolder(dateTime, holder)
                holder.itemView.setOnClickListener { items2.onNext(dateTime) }
            }
            3 -> {
                val item3 = item as TitledItem
                super.bindViewHolder(item3, holder)
                holder.itemView.setOnClickListener { items2.onNext(item3) }
            }
            4 -> {
                val payment = item as SalonPurchases
                super.bindViewHolder(payment, holder)
                holder.itemView.setOnClickListener { items2.onNext(payment) }
            }
            else -> {
                val stat = item as TopMasterStatistics
                super.bindViewHolder(stat, holder)
                holder.itemView.setOnClickListener { items2.onNext(stat) }
            }
        }
    }

    /** The portfolio thumbnail grid (viewType 1), starting empty. */
    constructor(context: Context) : this(context, ArrayList(), 1)

    /** The tapped thumbnails of the portfolio grid. */
    val itemClicks: io.reactivex.Observable<app.portfolio.model.PortfolioImageInfo>
        get() = items2.ofType(app.portfolio.model.PortfolioImageInfo::class.java)
}
