/*
 * Base for RecyclerView lists of one item type with an optional header and footer row. Positions
 * run header first (view type 0, only when getHeaderLayout is not -1), then the items (type 1),
 * then the footer (type 2) right after the last item. Subclasses supply the layouts and holders,
 * and the base maps adapter positions to item indices. Inflation and holder creation go through
 * createHolder, and binding goes through bindItem, bindHeader or bindFooter. The notify helpers
 * fall back to a full refresh when given a negative position or when the ranged notify throws.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder2.BaseViewHolder
import app.ui.runSafely

abstract class BaseListAdapter<T, Z : BaseViewHolder<*>>(

	open var items: List<T>? = null

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * -1 means there is no header or footer; a subclass returns a layout id to add one.
	 */
	open fun getHeaderLayout (): Int = -1
	open fun getFooterLayout (): Int = -1

	abstract fun getItemLayout(): Int

	open fun hasFooter(): Boolean = isHasFooter

	// The portfolio list names the footer switch so; hasFooter reads it.
	open val isHasFooter: Boolean get() = true
	open fun isEmptyStateEnabled(): Boolean = false

	/**
	 * With a header and three items, position 0 is the header, 1 to 3 are items, and 4, which
	 * equals computeItemCount(false), is the footer.
	 */
	override fun getItemViewType(position: Int): Int = when {
		position < if (getHeaderLayout() > -1) 1 else 0    -> 0
		position == computeItemCount(false)                -> 2
		else                                               -> 1
	}

	fun notifyRangeInserted(positionStart: Int, itemCount: Int) {
		if (positionStart < 0 || itemCount < 0) {
			notifyDataSetChanged()
		} else {
			try {
				notifyItemRangeInserted(positionStart, itemCount)
			} catch (e: Exception) {
				notifyDataSetChanged()
			}
		}
	}

	/**
	 * Notifies the removal of one row at positionStart, falling back to a full refresh on a
	 * negative position or on an exception.
	 */
	fun notifyRangeRemoved(positionStart: Int) {
		if (positionStart < 0) {
			notifyDataSetChanged()
		} else {
			try {
				notifyItemRangeRemoved(positionStart, 1)
			} catch (e: Exception) {
				notifyDataSetChanged()
			}
		}
	}

	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return createHolder(group, viewType)
	}

	open fun createHolder(viewGroup: ViewGroup, type: Int): Z {
		val inflater = LayoutInflater.from(viewGroup.context)
		val view: View? = when (type) {
			0    -> inflater.inflate(getHeaderLayout(), viewGroup, false)
			2    -> inflater.inflate(getFooterLayout(), viewGroup, false)
			else -> inflater.inflate(getItemLayout  (), viewGroup, false)
		}
		@Suppress("UNCHECKED_CAST")
		return when (type) {
			// When createHeaderHolder or createFooterHolder returns null, the item holder is used
			// for that view.
			0 ->  createHeaderHolder (view as View) ?: createItemHolder(view as View) as Z
			2 ->  createFooterHolder (view as View) ?: createItemHolder(view as View) as Z
			else ->                                    createItemHolder(view as View) as Z
		}
	}

	open fun createHeaderHolder(view: View): Z? = null
	open fun createFooterHolder(view: View): Z? = null

	abstract fun createItemHolder(view: View): Z

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
		@Suppress("UNCHECKED_CAST")
		val holder = (viewHolder as Z)
		// Turns the adapter position into an item index: with a header, position 1 binds items[0].
		val position = i - (if (getHeaderLayout() > -1) 1 else 0)
		val valid = !(items == null || position < 0 || position >= (items?.size ?: 0))
		when {
			// A null element in items returns without binding the holder.
			valid        -> bindItem(items?.getOrNull(position) ?: return, holder)
			i < if (getHeaderLayout() > -1) 1 else 0  -> bindHeader(holder)
			i == computeItemCount(false)  -> bindFooter(holder)
		}
	}

	override fun getItemCount(): Int {
		return computeItemCount(true)
	}

	protected fun computeItemCount(compact: Boolean): Int {
		// Counts the header plus the items; compact adds the footer, while false gives the
		// footer's own position.
		var items = (items?.size ?: 0) + (if (getHeaderLayout() > -1) 1 else 0)
		// an empty list with the empty state enabled shows no footer
		if (compact && isEmptyStateEnabled() && (this.items?.size ?: 0) <= 0) return items
		if (compact && hasFooter() && getFooterLayout() > -1) ++items
		return items
	}

	open fun bindItem(item: T, holder: Z) { bindHolder(item, holder) }

	// bindItem, bindHolder and bindViewHolder are the names the adapters override; each hands on
	// to the next, and the last binds the item to the holder.
	open fun bindHolder(item: T, holder: Z) { bindViewHolder(item, holder) }

	open fun bindViewHolder(item: T, holder: Z) {
		@Suppress("UNCHECKED_CAST")
		(holder as BaseViewHolder<T>).bind(item)
	}

	/**
	 * Called on recycle, so a subclass can release what it set while binding.
	 */
	open fun unbindHolder(holder: Z) {}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		@Suppress("UNCHECKED_CAST")
		unbindHolder(holder as Z)
	}

	open fun bindHeader(holder: Z) {}

	open fun bindFooter(holder: Z) {}

	/** [notifyItemChangedSafe] on this adapter. */
	fun notifyItemChangedSafe(position: Int) = notifyItemChangedSafe(this, position)

	companion object {

		// A null payload marks the whole row as changed; if the ranged notify throws, a full
		// refresh runs through runSafely.
		fun notifyItemChangedSafe(adapter: BaseListAdapter<*, *>, position: Int) {
			if (position < 0) {
				adapter.notifyDataSetChanged()
			} else {
				try {
					adapter.notifyItemRangeChanged(position, 1, null)
				} catch (e: Exception) {
					@Suppress("UNCHECKED_CAST")
					runSafely(NotifyChangedAction(adapter as BaseListAdapter<Any, BaseViewHolder<Any>>))
				}
			}
		}

	}

}
