/*
 * Shows portfolio images in a grid of fixed-size square cells and may append an add footer. Every
 * factory and bind hook branches on variant, and most branches are identical. The default variant
 * differs in four ways: its image holders get a true flag, its footer has no item-count cap, and
 * item and footer taps go through AdapterClickListener and ActionClickHandler instead of
 * DispatchClickListener and ActionClickListener. Item and footer holders are built by separate
 * hooks and bound by bindItem and bindFooter.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.portfolio.model.Portfolio
import io.reactivex.subjects.PublishSubject as ClickStream
import app.click.ClickDispatcher as ActionClickHandler
import app.click.ActionClickRouter as ActionClickListener
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.PortfolioImageHolder
import com.selbenia.feelqueen.R

class PortfolioAdapter(val context: Context, val itemSize: Int, var enabled: Boolean, var variant: Int) : BaseListAdapter<Any?, BaseViewHolder<*>>(null) {

    /**
     * Starts with enabled false, so no footer shows until it is set. Any variant other than 1 maps
     * to the default, for example 2 becomes VARIANT_DEFAULT.
     */
    constructor(context: Context, itemSize: Int, variant: Int) : this(context, itemSize, false, if (variant == 1) VARIANT_SALON else VARIANT_DEFAULT)

    val itemClicks = ClickStream.create<Any>()
    val addClicks = ClickStream.create<Any>()

    override fun getFooterLayout(): Int {
        return R.layout.item_footer_add_portfolio
    }

    /**
     * Both creation paths go through createPortfolioHolder, so every created holder is resized to
     * itemSize.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<*> {
        return when (variant) {
            VARIANT_DEFAULT -> createPortfolioHolder(parent, type)
            VARIANT_SALON -> createPortfolioHolder(parent, type)
            else -> createPortfolioHolder(parent, type)
        }
    }

    override fun createHolder(parent: ViewGroup, type: Int): BaseViewHolder<*> {
        return when (variant) {
            VARIANT_DEFAULT -> createPortfolioHolder(parent, type)
            VARIANT_SALON -> createPortfolioHolder(parent, type)
            else -> createPortfolioHolder(parent, type)
        }
    }

    override fun createFooterHolder(itemView: View): BaseViewHolder<*> {
        return when (variant) {
            // Every variant uses the same footer holder.
            VARIANT_DEFAULT -> AdvertItemHolder(context, itemView, 1)
            VARIANT_SALON -> AdvertItemHolder(context, itemView, 1)
            else -> AdvertItemHolder(context, itemView, 1)
        }
    }

    override fun createItemHolder(itemView: View): BaseViewHolder<*> {
        return when (variant) {
            // Only the default variant passes true to the image holder.
            VARIANT_DEFAULT -> PortfolioImageHolder(context, itemView, true)
            VARIANT_SALON -> PortfolioImageHolder(context, itemView, false)
            else -> PortfolioImageHolder(context, itemView, false)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.item_grid_portfolio
    }

    override fun bindItem(item: Any?, holder: BaseViewHolder<*>) {
        when (variant) {
            // A null or non-Portfolio item, or a holder that is not an AdvertViewHolder, throws
            // ClassCastException.
            VARIANT_DEFAULT -> bindPortfolioItem(item as Portfolio, holder as AdvertViewHolder<*>)
            VARIANT_SALON -> bindPortfolioItem(item as Portfolio, holder as AdvertViewHolder<*>)
            else -> bindPortfolioItem(item as Portfolio, holder as AdvertViewHolder<*>)
        }
    }

    override fun bindFooter(holder: BaseViewHolder<*>) {
        when (variant) {
            VARIANT_DEFAULT -> bindAddButton(holder as AdvertViewHolder<*>)
            VARIANT_SALON -> bindAddButton(holder as AdvertViewHolder<*>)
            else -> bindAddButton(holder as AdvertViewHolder<*>)
        }
    }

    // The salon variant shows the add footer only while fewer than 3 items are present.
    override val isHasFooter: Boolean
        get() = when (variant) {
            // An empty list never shows the add footer. The salon rule also caps it: with enabled
            // true, 2 items show it and 3 hide it.
            VARIANT_DEFAULT -> !items.isNullOrEmpty() && enabled
            VARIANT_SALON -> !items.isNullOrEmpty() && (items == null || items!!.size < 3) && enabled
            else -> !items.isNullOrEmpty() && (items == null || items!!.size < 3) && enabled
        }

    // Builds the holder through the base adapter and makes it a square of itemSize.
    fun createPortfolioHolder(parent: ViewGroup, viewType: Int): AdvertViewHolder<*> {
        // This must call super rather than this.createHolder, because the override above calls
        // back into this method and would recurse without end.
        val holder = super.createHolder(parent, viewType) as AdvertViewHolder<*>
        val itemView = holder.itemView
        // Mutates the inflated view's existing params, so they must be non-null. Reassigning them
        // makes the view lay out again at the new size.
        val params = itemView.layoutParams
        params.width = itemSize
        params.height = itemSize
        itemView.layoutParams = params
        return holder
    }

    fun bindAddButton(holder: AdvertViewHolder<*>) {
        when (variant) {
            // The default variant sends code 12 to ActionClickHandler, while the others send code
            // 11 to ActionClickListener.
            VARIANT_DEFAULT -> holder.itemView.setOnClickListener(ActionClickHandler(12, this))
            VARIANT_SALON -> holder.itemView.setOnClickListener(ActionClickListener(11, this))
            else -> holder.itemView.setOnClickListener(ActionClickListener(11, this))
        }
    }

    fun bindPortfolioItem(item: Portfolio, holder: AdvertViewHolder<*>) {
        when (variant) {
            VARIANT_DEFAULT -> {
                super.bindItem(item, holder)
                // Passes the holder rather than the item, so the listener sees the row as it
                // stands at tap time.
                holder.itemView.setOnClickListener(AdapterClickListener(5, this, holder))
            }
            VARIANT_SALON -> {
                super.bindItem(item, holder)
                holder.itemView.setOnClickListener(DispatchClickListener(13, this, holder))
            }
            else -> {
                super.bindItem(item, holder)
                holder.itemView.setOnClickListener(DispatchClickListener(13, this, holder))
            }
        }
    }

    companion object {
        /**
         * Callers pass raw ints for variant, and any value other than 0 or 1 falls into the else
         * branches, which behave like the salon variant.
         */
        private const val VARIANT_DEFAULT = 0
        private const val VARIANT_SALON = 1
    }
}
