/*
 * Fills a search-result card with name, city, avatar, rating, review count and a line of category
 * titles. The review count picks between two states: rating text, rating bar and count when it is
 * above zero, or an empty-reviews label otherwise.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import app.search2.SearchResultItem
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class ProviderCardViewHolder(
    context: Context,
    view: View
) : BaseViewHolder<SearchResultItem>(context, view) {

    val placeholderDrawable = getDrawableRes(R.drawable.ic_blank_profile_46)

    override fun bind(item: SearchResultItem?) {
        if (item == null) {
            return
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvName)?.text = item.name
        itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.text = item.city

        // A count of 0 hides tvRate, ratingBar and tvReviews and shows tvReviewsEmpty, while a
        // count of 3 does the reverse.
        val feedbackCount = item.feedbackCount

        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility = if (feedbackCount < 1) View.VISIBLE else View.GONE


        // A null rating is shown as "5.0", the default supplied here, and a rating of 4.5f prints
        // "4.5".
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = (item.rating ?: 5.0f).toString()
        // The count is wrapped in parentheses, so 12 shows as "(12)".
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($feedbackCount)"

        f0_2.R0(itemView.findViewById<CircleImageView>(R.id.imageProfile), item.avatar, placeholderDrawable)

        // Titles from SkillTitleSelector2 are joined with joinToString's default ", " separator;
        // truncated only takes effect with a limit, and none is set. Null categories give an empty
        // line.
        val skillsTitle = item.categories?.joinToString(truncated = "", transform = SkillTitleSelector2) ?: ""

        itemView.findViewById<AppCompatTextView>(R.id.tvSkillsTitle)?.text = skillsTitle
    }
}
