/*
 * One list adapter serves three item kinds picked by the constructor's variant: cities, popular
 * services as Skill, or subscription products. The variant selects the row layout, the holder and
 * the cast in bindItem. Each bound row gets a CardClickListener whose code (0, 6 or 10) makes a
 * tap emit on the shared clicks stream.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.domain.location.CityItem
import app.skills.model.Skill
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.GenericRowHolder
import app.ui.holder2.MultiTypeHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.AdaptyProductItem
import util.EmptyLists

internal class MixedItemAdapter2(
    val context: Context,
    emptyStateLists: EmptyLists, val variant: Int
) : BaseListAdapter<Any, BaseViewHolder<*>>(emptyStateLists) {

    /**
     * Typed Any because it carries a CityItem, a Skill or a product's adaptyProduct, depending on
     * variant, so subscribers must cast.
     */
    val clicks: ClickStream<Any> = ClickStream.create()

    /**
     * Any variant besides city or service, VARIANT_PRODUCT included, falls to the product case.
     * Holder choice and bindItem use the same fallback, which keeps layout, holder and casts
     * consistent.
     */
    override fun getItemLayout(): Int = when(variant) {
        VARIANT_CITY -> R.layout.item_autocomplete_city
        VARIANT_SERVICE -> R.layout.item_popular_service
        else -> R.layout.item_subscription_product
    }

    override fun createItemHolder(view: View): BaseViewHolder<*> = when(variant) {
        VARIANT_CITY -> MultiTypeHolder(context, view, 2)
        VARIANT_SERVICE -> GenericRowHolder(context, view, 4)
        else -> MultiTypeHolder(context, view, 5)
    }

    override fun bindItem(item: Any, holder: BaseViewHolder<*>) {
        when(variant) {
            VARIANT_CITY -> {
                super.bindItem(item as CityItem, holder)
                holder.itemView.setOnClickListener(CardClickListener(0, this, item))
            }
            VARIANT_SERVICE -> {
                super.bindItem(item as Skill, holder)
                holder.itemView.setOnClickListener(CardClickListener(6, this, item))
            }
            else -> {
                super.bindItem(item as AdaptyProductItem, holder)
                holder.itemView.setOnClickListener(CardClickListener(10, this, item))
            }
        }
    }

    companion object {
        const val VARIANT_CITY = 0
        const val VARIANT_SERVICE = 1
        const val VARIANT_PRODUCT = 2
    }
}
