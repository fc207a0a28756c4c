/*
 * Binds a found provider, either a salon or an individual, into a result card with avatar, names,
 * rating, distance and skill list. The first-name view's line limits are read once from the
 * inflated layout at construction. Individual rows use them to restore those limits after a salon
 * row on the same recycled holder forced two lines. A null item leaves the views untouched.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.found.FoundProvider
import format.DistanceFormatter
import com.selbenia.feelqueen.R
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class UserProfileHolder(context: Context, view: View) : BaseViewHolder<Any?>(context, view) {

    private val avatarPlaceholder = getDrawableRes(R.drawable.bg_empty_avatar)
    private val noImagePlaceholder = getDrawableRes(R.drawable.ic_no_image_attached)
    /**
     * Captured before any bind changes them; null only if the layout has no tvFirstName view.
     */
    private val firstNameMinLines = view.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.minLines
    private val firstNameMaxLines = view.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.maxLines

    override fun bind(e: Any?) {
        val provider = e as FoundProvider?

        provider?.let {
            itemView.findViewById<ImageView?>(R.id.imageProfile)?.clipToOutline = true

            itemView.findViewById<ImageView?>(R.id.imageProfile)
                    .bindImage(it.avatar, avatarPlaceholder, noImagePlaceholder)

            // Only the exact type string "salon" is treated as a salon. Any other value, including
            // null, takes the individual path.
            val isSalon = provider.type == "salon"
            if (isSalon) {
                itemView.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.text = it.title
                // setLines fixes both the minimum and maximum lines at 2, which is why the other
                // branch restores both saved values.
                itemView.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.setLines(2)
                itemView.findViewById<AppCompatTextView?>(R.id.tvLastName)?.isVisible = false
            } else {
                itemView.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.text = it.getSubtitle()
                firstNameMinLines?.let { n -> itemView.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.minLines = n }
                firstNameMaxLines?.let { n -> itemView.findViewById<AppCompatTextView?>(R.id.tvFirstName)?.maxLines = n }
                itemView.findViewById<AppCompatTextView?>(R.id.tvLastName)?.text = it.getNote()
                // The last name is made visible explicitly because a salon bind on this holder
                // hides it.
                itemView.findViewById<AppCompatTextView?>(R.id.tvLastName)?.isVisible = true
            }

            // With zero or fewer reviews only the empty-reviews label shows, and a null rating is
            // displayed as 5.0.
            val reviewCount = it.feedbackCount
            itemView.findViewById<AppCompatTextView?>(R.id.tvRate)?.isVisible = reviewCount > 0
            itemView.findViewById<MaterialRatingBar?>(R.id.ratingBar)?.isVisible = reviewCount > 0
            itemView.findViewById<AppCompatTextView?>(R.id.tvReviews)?.isVisible = reviewCount > 0
            itemView.findViewById<AppCompatTextView?>(R.id.tvReviewsEmpty)?.isVisible = reviewCount < 1
            itemView.findViewById<AppCompatTextView?>(R.id.tvRate)?.text = "${it.rating ?: 5f}"
            itemView.findViewById<AppCompatTextView?>(R.id.tvReviews)?.text = "($reviewCount)"

            val distance = it.location?.distance
            // A missing location passes a null distance to the formatter.
            val distanceStr = DistanceFormatter.format(context, distance)

            itemView.findViewById<AppCompatTextView?>(R.id.tvDistance)?.text = distanceStr

            val parentSkills = it.parentSkills
            // All skills are joined with the default ", " separator. A skill without a title
            // contributes empty text, and a null list gives an empty string.
            val skillsTitle = parentSkills?.joinToString(
                    truncated = "",
                    transform = { skill -> skill.titleOrEmpty }) ?: ""
            itemView.findViewById<AppCompatTextView?>(R.id.tvSkillsTitle)?.text = skillsTitle
        }
    }
}
