/*
 * Serves several row kinds, with the kind fixed once by viewType. That value picks the layout, the
 * holder class, the expected item class and the ClickHandler code used on bind. All taps land in
 * the single clicks stream, and typeClicks filters it down to AdvertOptionItem values. The mapping
 * is 0 advert options, 1 TimeSelection, 2 MenuOption, 4 Portfolio, 5 SelectableOption, and 3 or
 * anything else FoundProvider. The items must match, or binding throws ClassCastException.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.found.FoundProvider
import app.menuoptions.MenuOption
import app.portfolio.model.Portfolio
import io.reactivex.subjects.PublishSubject as ClickStream
import app.ui.holder2.PortfolioHolder
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.GenericRowHolder
import app.ui.holder2.MultiTypeHolder
import app.ui.holder2.SalonMasterHolder
import app.ui.holder2.SpecialistHolder
import app.ui.holder2.UserProfileHolder
import com.selbenia.feelqueen.R
import ui.model.AdvertOptionItem
import ui.model.SelectableOption
import ui.model.TimeSelection
import java.util.ArrayList

class TypedItemAdapter(val context: Context, items: List<Any?>?, val viewType: Int) : BaseListAdapter<Any?, BaseViewHolder<*>>(items) {

    /**
     * Typed as Any so that all viewTypes share one stream. Subscribers tell values apart by their
     * class.
     */
    val clicks = ClickStream.create<Any>()

    /** The clicked advert type chips, for the advert list's type row. */
    val typeClicks: io.reactivex.Observable<ui.model.AdvertOptionItem>
        get() = clicks.ofType(ui.model.AdvertOptionItem::class.java)

    override fun getItemLayout(): Int {
        return when (viewType) {
            0 -> R.layout.item_advert_type
            1 -> R.layout.item_hour
            2 -> R.layout.item_menu_option
            3 -> R.layout.item_near_master
            4 -> R.layout.item_best_photo
            5 -> R.layout.item_salon_master_avatar
            else -> R.layout.item_top_service_provider
        }
    }

    override fun createItemHolder(itemView: View): BaseViewHolder<*> {
        when (viewType) {
            0 -> return MultiTypeHolder(context, itemView, 0)
            // Viewtypes 1 and 2 share a holder class and differ only in the flag passed to it.
            1 -> return GenericRowHolder(context, itemView, 2)
            2 -> return GenericRowHolder(context, itemView, 3)
            3 -> return SpecialistHolder(context, itemView)
            4 -> return PortfolioHolder(context, itemView)
            5 -> return SalonMasterHolder(context, itemView)
            else -> return UserProfileHolder(context, itemView)
        }
    }

    override fun bindItem(item: Any?, holder: BaseViewHolder<*>) {
        when (viewType) {
            1 -> {
                (item as TimeSelection).let {
                    super.bindItem(it, holder)
                    holder.itemView.setOnClickListener(ClickHandler(6, this, it))
                }
            }
            0 -> {
                (item as AdvertOptionItem).let {
                    super.bindItem(it, holder)
                    holder.itemView.setOnClickListener(ClickHandler(0, this, it))
                }
            }
            2 -> {
                (item as MenuOption).let {
                    super.bindItem(it, holder)
                    holder.itemView.setOnClickListener(ClickHandler(7, this, it))
                }
            }
            4 -> {
                (item as Portfolio).let {
                    super.bindItem(it, holder)
                    // The handler receives the holder, so this stream emits an Int position rather
                    // than the Portfolio.
                    holder.itemView.setOnClickListener(ClickHandler(10, this, holder))
                }
            }
            3 -> {
                // Both FoundProvider cases delegate to bindSingleItem, which checks viewType again
                // to choose the click code.
                bindSingleItem(item as FoundProvider, holder)
            }
            5 -> {
                (item as SelectableOption).let {
                    super.bindItem(it, holder)
                    holder.itemView.setOnClickListener(ClickHandler(14, this, it))
                }
            }
            else -> {
                // Covers viewType 6 and any other unlisted value, matching the
                // top-service-provider layout and UserProfileHolder.
                bindSingleItem(item as FoundProvider, holder)
            }
        }
    }

    /**
     * Codes 8 and 15 deliver the same FoundProvider to the same clicks stream, so subscribers see
     * no difference between them.
     */
    fun bindSingleItem(item: FoundProvider, holder: BaseViewHolder<*>) {
        when (viewType) {
            3 -> {
                item.let {
                    super.bindItem(it, holder)
                    holder.itemView.setOnClickListener(ClickHandler(8, this, it))
                }
            }
            else -> {
                item.let {
                    super.bindItem(it, holder)
                    holder.itemView.setOnClickListener(ClickHandler(15, this, it))
                }
            }
        }
    }
}
