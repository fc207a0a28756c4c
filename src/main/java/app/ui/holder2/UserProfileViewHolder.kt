/*
 * Draws a User into a profile row: name, avatar, rating and review count, and city. It then shows
 * either contact data or skill titles, depending on showContacts, which is fixed when the holder
 * is built. Phone number, order count and last visit come from the user, with order count and last
 * visit read only when the user is a FavouriteClient. Skills are read only when the user is a
 * FavouriteServiceProvider. Any other user type falls back to a zero count, a hidden last-visit
 * group with empty text, or an empty skills title.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import app.booking.ui.DateTimeUtils
import app.domain.master.User
import app.favourite.FavouriteClient
import app.favourite.FavouriteServiceProvider
import app.ui.adapter.AdvertViewHolder
import images.ImageLoader
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.time.format.DateTimeFormatter
import java.util.Locale

class UserProfileViewHolder(context: Context, view: View, val showContacts: Boolean) : AdvertViewHolder<User>(context, view) {

    /**
     * Resolved once per holder and reused as the avatar placeholder on every bind.
     */
    val placeholderAvatar = getDrawableRes(R.drawable.ic_blank_profile_46)

    /**
     * A null item returns early, while a non-null item that is not a User makes the cast throw a
     * ClassCastException.
     */
    override fun bindView(item: Any?) {
        val provider = item as User?
        provider ?: return

        itemView.isHapticFeedbackEnabled = false
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.text = provider.fullName
        ImageLoader.load(itemView.findViewById<CircleImageView>(R.id.imageProfile), provider.avatar, placeholderAvatar)

        val reviewCount = provider.feedbackCount
        // A count above zero shows the rate, the stars and "(count)", for example "(12)"; zero
        // hides them and shows the empty label instead. The rate text is set even while it is
        // hidden, and a null rating prints as 5.0.
        val havingReviews = reviewCount > 0

        // Rating with star and review count
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.visibility = if (havingReviews) View.VISIBLE else View.GONE
        itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.visibility = if (havingReviews) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility = if (havingReviews) View.VISIBLE else View.GONE

        // Show "No reviews" label
        itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility = if (havingReviews) View.GONE else View.VISIBLE

        // Rating score
        itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = (provider.rating ?: 5f).toString()

        // Review count
        itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($reviewCount)"

        // City
        val city = provider.city
        // A null or blank city hides the view, but its text is still assigned.
        itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.visibility =
            if (city.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.text = city

        when (showContacts) {
            true -> {
                // Contacts
                val phone = provider.phone
                itemView.findViewById<AppCompatTextView>(R.id.tvPhoneNumber)?.text = phone
                itemView.findViewById<AppCompatTextView>(R.id.tvPhoneNumber)?.visibility =
                    if (phone.isNullOrBlank()) View.GONE else View.VISIBLE

                // Order count
                val orderCount = (provider as? FavouriteClient)?.orderCount ?: 0
                // Users that are not a FavouriteClient show "0".
                itemView.findViewById<AppCompatTextView>(R.id.tvOrderCount)?.text = orderCount.toString()

                // Last visit date
                val lastEventDate = (provider as? FavouriteClient)?.lastEventDate
                itemView.findViewById<Group>(R.id.groupLastVisitDate)?.visibility =
                    if (lastEventDate.isNullOrBlank()) View.GONE else View.VISIBLE
                // The day abbreviation comes from the default locale and may start lowercase, so
                // the first character is uppercased after formatting with the weekday, date, year
                // and 24-hour time pattern.
                if (lastEventDate.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvLastVisitDate)?.text = ""
                } else {
                    val date = DateTimeUtils.parseDateTime(lastEventDate)
                    var formatted = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm", Locale.getDefault()).format(date)
                    formatted = formatted.replaceFirstChar { it.uppercaseChar() }
                    itemView.findViewById<AppCompatTextView>(R.id.tvLastVisitDate)?.text = formatted
                }
            }

            false -> {
                // Skills
                val skills = (provider as? FavouriteServiceProvider)?.parentSkills
                // Titles are joined with joinToString's default ", " separator; a null list and an
                // empty list both give an empty string.
                val skillsTitle = skills?.joinToString(transform = SkillTitleExtractor) ?: ""
                itemView.findViewById<AppCompatTextView>(R.id.tvSkillsTitle)?.text = skillsTitle
            }
        }
    }
}
