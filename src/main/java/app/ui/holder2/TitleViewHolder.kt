/*
 * Shows a MetroStation's title in the row's title text. A null item leaves the view as it was, and
 * an item that is not a MetroStation fails the cast.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.domain.location.MetroStation
import com.selbenia.feelqueen.R

class TitleViewHolder(context: Context, itemView: View) : BaseViewHolder<Any>(context, itemView) {

    override fun bind(item: Any?) {
        val station = item as MetroStation?
        station ?. let {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = it.title
        }
    }
}
