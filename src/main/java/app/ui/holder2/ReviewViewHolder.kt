/*
 * Binds one feedback entry into a review row: author name, formatted date, star and numeric
 * rating, optional text, author avatar and, when a master is attached, that master's name. Delete
 * and edit icons appear only on reviews that belong to the current user. Ownership is checked
 * against the salon id in master mode and against the author id otherwise. A null item returns
 * before any view is touched.
 */
package app.ui.holder2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView
import feedback.Feedback
import java.time.format.DateTimeFormatter
import java.util.Locale
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class ReviewViewHolder(
    context: Context,
    view: View,
    val currentUserId: Int?,
    val isMasterMode: Boolean
) : BaseViewHolder<Feedback>(context, view) {

    val placeholderImage: Drawable? = getDrawableRes(R.drawable.ic_blank_profile_46)

    override fun bindView(item: Any?) {
        val feedback = item as Feedback? ?: return


        itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.let {
            it.text = feedback.authorName
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvDate)?.let {
            val localDateTime = DateTimeUtils.parseDateTimeLocal(feedback.date)
            // Abbreviated weekday, two-digit day, full month name, year and 24-hour time, in the
            // device's default locale.
            val pattern = DateTimeFormatter.ofPattern("EEE, dd MMMM yyyy HH:mm", Locale.getDefault())
            it.text = DateTimeUtils.formatDateTime(localDateTime, pattern)
        }
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.let {
            it.rating = feedback.rating.toFloat()
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.let {
            it.text = feedback.rating.toString()
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvDescription)?.let {
            it.text = feedback.text
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvDescription)?.let {
            // Null, empty or whitespace-only text hides the description.
            it.setVisibility(if (!feedback.text.isNullOrBlank()) View.VISIBLE else View.GONE)
        }

        val feedUserId = if (isMasterMode) feedback.salonId else feedback.authorId
        // A null currentUserId matches only a null id, and then the icons are shown.
        val reviewFromMe = feedUserId == currentUserId

        itemView.findViewById<ImageView>(R.id.imageDelete)?.let {
            it.setVisibility(if (reviewFromMe) View.VISIBLE else View.GONE)
        }
        itemView.findViewById<ImageView>(R.id.imageEdit)?.let {
            it.setVisibility(if (reviewFromMe) View.VISIBLE else View.GONE)
        }


        f0_2.R0(
            itemView.findViewById<CircleImageView>(R.id.imageProfile),
            feedback.authorAvatar,
            placeholderImage
        )

        val master = feedback.master

        // The container is hidden when there is no master, but the name is written only when one
        // exists, so a hidden container may keep an earlier name.
        itemView.findViewById<LinearLayout>(R.id.containerMasterDetails)?.let {
            it.setVisibility(if (master != null) View.VISIBLE else View.GONE)
        }
        master?.let {
            itemView.findViewById<AppCompatTextView>(R.id.tvMasterName)?.let { textView ->
                textView.text = it.fullName
            }
        }
    }
}
