/*
 * Header row whose arrow image rotates on selection and activation changes, and whose badge shows
 * a selected count. A click anywhere on the row goes to an ActionClickListener built with code 13
 * and this holder. setActivated(true) animates the arrow from 0 to 180 degrees and
 * setSelected(true) animates it from 180 to 360 degrees. A false value sets the arrow straight to
 * 180 or 0 degrees without animation.
 */
package app.ui.holder2

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.click.ActionClickListener
import app.ui.holder.SelectableViewHolder
import com.selbenia.feelqueen.R

class ExpandableHeaderHolder(context: Context,
                             view: View) : SelectableViewHolder(view) {

    init {
        view.setOnClickListener(ActionClickListener(13, this))
    }

    override fun setSelected(selected: Boolean) {
        if (selected) {
            val anim = ObjectAnimator.ofFloat(itemView.findViewById<ImageView>(R.id.imageArrow), "rotation", 180f, 360f).apply {
                duration = 350L
            }
            anim.start()
        }
        else {
            itemView.findViewById<ImageView>(R.id.imageArrow)?.rotation = 0f
        }
    }

    override fun setActivated(activated: Boolean) {
        if (activated) {
            val anim = ObjectAnimator.ofFloat(itemView.findViewById<ImageView>(R.id.imageArrow), "rotation", 0f, 180f).apply {
                duration = 350L
            }
            anim.start()
        }
        else {
            itemView.findViewById<ImageView>(R.id.imageArrow)?.rotation = 180f
        }
    }

    fun setSelectedCount(count: Int) {
        // The badge is hidden for zero or negative counts, but its text is still updated.
        itemView.findViewById<AppCompatTextView>(R.id.tvSelectedCount)?.visibility = if (count > 0) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvSelectedCount)?.text = count.toString()
    }
}
