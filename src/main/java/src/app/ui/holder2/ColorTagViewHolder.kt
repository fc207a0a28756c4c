/*
 * Binds a nullable MetroLine into a row by showing its title and filling the circular image with a
 * solid colour parsed from its colour string; a null item returns without touching the views.
 */
package app.ui.holder2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.domain.location.MetroLine
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView

class ColorTagViewHolder(
    context: Context,
    view: View
) : BaseViewHolder<MetroLine?>(context, view) {

    override fun bind(item: MetroLine?) {
        if (item == null) return

        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.title

        itemView.findViewById<CircleImageView>(R.id.civ)?.let {
            var colorTag = item.color!!

            // Color.parseColor needs a leading '#', so a bare "FF0000" becomes "#FF0000" while
            // "#FF0000" is kept as it is; a null colour already threw at the force-unwrap above.
            colorTag = if (colorTag.startsWith("#")) colorTag else "#$colorTag"

            it.setImageDrawable(ColorDrawable(Color.parseColor(colorTag)))
        }
    }

}
