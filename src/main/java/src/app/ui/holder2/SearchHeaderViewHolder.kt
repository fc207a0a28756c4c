/*
 * Binds a search-results section header. The row type picks salon or master wording for the title,
 * the empty message and the found label. The row count decides whether the count block or the
 * empty message is visible. Only RowType.SALONS gets salon strings; every other type gets master
 * strings.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.adapter.AdvertViewHolder
import com.selbenia.feelqueen.R
import feature.skillsearch.ListRow
import feature.skillsearch.RowType

class SearchHeaderViewHolder(
    context: Context,
    view: View
) : AdvertViewHolder<ListRow>(context, view) {

    override fun bind(item: ListRow?) {
        if (item == null) return

        val isSalons = item.type == RowType.SALONS

        itemView.findViewById<AppCompatTextView>(R.id.tvHeaderTitle)?.text =
            getStringRes(if (isSalons) R.string.search_by_input_salons_section_title else R.string.search_by_input_masters_section_title)

        itemView.findViewById<AppCompatTextView>(R.id.tvEmptyDescription)?.text =
            getStringRes(if (isSalons) R.string.search_by_input_salons_empty_message else R.string.search_by_input_masters_empty_message)

        itemView.findViewById<AppCompatTextView>(R.id.tvFoundServiceProvidersLabel)?.text =
            getStringRes(if (isSalons) R.string.search_by_input_found_salons_label else R.string.search_by_input_found_masters_label)

        // All three toggles below use the same <= 0 test, so they always agree. With count 0 the
        // empty description shows and the count container and bottom separator hide; with count 4
        // the container shows "4" and the empty message hides.
        val count = item.count

        // The text is set even for a count of 0, since the container holding it is hidden further
        // down in that case.
        itemView.findViewById<AppCompatTextView>(R.id.tvFoundServiceProvidersCount)?.text = count.toString()

        itemView.findViewById<AppCompatTextView>(R.id.tvEmptyDescription)?.visibility =
            if (count <= 0) View.VISIBLE else View.GONE

        itemView.findViewById<RelativeLayout>(R.id.containerFoundServiceProviderCount)?.visibility =
            if (count <= 0) View.GONE else View.VISIBLE

        itemView.findViewById<View>(R.id.separatorBottom)?.visibility =
            if (count <= 0) View.GONE else View.VISIBLE
    }

}
