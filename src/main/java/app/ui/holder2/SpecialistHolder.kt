/*
 * Shows one search result for a provider: avatar, name, rating, review count, distance and skill
 * list. Salons and other provider types are named differently. The rating widgets and the
 * empty-reviews text are mutually exclusive, switched on the feedback count. The placeholder
 * drawable is loaded once per holder and reused on every bind.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import app.found.FoundProvider
import app.skills.model.SkillCategory
import format.DistanceFormatter
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class SpecialistHolder(
    context: Context,
    itemView: View
) : BaseViewHolder<Any>(context, itemView) {

    /**
     * Loaded once when the holder is created, so rebinding does not fetch the drawable again.
     */
    private val placeholderImage = getDrawableRes(R.drawable.ic_no_image_attached)

    override fun bind(item: Any?) {
        val item = item as FoundProvider? ?: return

        f0_2.R0(itemView.findViewById<CircleImageView>(R.id.imageProfile), item.avatar, placeholderImage)

        // Salons show their title; any other type shows subtitle and note joined by a space, with
        // a null part becoming empty.
        if (item.type == "salon") {
            itemView.findViewById<AppCompatTextView>(R.id.tvFullName)?.text = item.title
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvFullName)?.text = "${item.subtitle.orEmpty()} ${item.note.orEmpty()}"
        }

        // With zero feedback the rate, stars and review count are hidden and the empty-reviews
        // text shows instead.
        val isRatingVisible = item.feedbackCount > 0
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.visibility = if (isRatingVisible) View.VISIBLE else View.GONE
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.visibility = if (isRatingVisible) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility = if (isRatingVisible) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility = if (isRatingVisible) View.GONE else View.VISIBLE

        // A null rating is shown as 5.0.
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = "${item.rating ?: 5.0f}"
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "(${item.feedbackCount})"

        // The distance may be null when the provider has no location; it is passed to the
        // formatter as is.
        val distance = DistanceFormatter.format(context, item.location?.distance)

        itemView.findViewById<AppCompatTextView>(R.id.tvDistance)?.text = distance
        // Each parent skill is turned into text by SkillTitleExtractor and joined with the default
        // ", " separator; no limit is given, so nothing is truncated, and a null list gives an
        // empty string.
        val skillsTitle = item.parentSkills?.joinToString(
            truncated = "",
            transform = SkillTitleExtractor
        ).orEmpty()
        itemView.findViewById<AppCompatTextView>(R.id.tvSkillsTitle)?.text = skillsTitle
    }
}
