/*
 * Shows KeyValuePair rows in the item_analytics layout, each held by a GenericRowHolder built with
 * 0 and cast unchecked to the base holder type, with binding left to BaseListAdapter.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import com.selbenia.feelqueen.R
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.GenericRowHolder
import ui.model.KeyValuePair

class AnalyticsAdapter(
    val context: Context,
    items: ArrayList<KeyValuePair>,
) : BaseListAdapter<KeyValuePair, BaseViewHolder<KeyValuePair>>(items) {

    override fun getItemLayout(): Int
        = R.layout.item_analytics

    override fun createItemHolder(view: View): BaseViewHolder<KeyValuePair> {
        return GenericRowHolder(context, view,
            0
        ) as BaseViewHolder<KeyValuePair>
    }
}
