/*
 * Binds advert cards in a lazily loaded list and turns taps on them into events on public click
 * streams that the screen subscribes to. A full bind fills the author block from the salon when
 * there is one and otherwise from the user. It also loads the advert image, sets the status chips,
 * collapses or expands the description, formats the date and picks which action buttons the
 * current user sees. Partial rebinds arrive as an AdvertPayload, and an UP payload only refreshes
 * the chips. The ids of expanded descriptions are kept in the adapter, so they outlive row
 * recycling for as long as the adapter lives.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.advert.Advert
import app.ui.holder2.BaseViewHolder
import images.ImageLoader
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import io.reactivex.subjects.PublishSubject as ClickStream
import app.booking.ui.DateTimeUtils
import advertlist.AdvertAction
import advertlist.AdvertPayload
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * currentUserId decides whether an advert is treated as the user's own or as someone else's when
 * buttons are shown; hideActions only affects the sign-up button, hiding it on every advert.
 */
class AdvertAdapter(
    context: Context,
    private val currentUserId: Int,
    private val hideActions: Boolean
) : LazyLoadingAdapter<Any, BaseViewHolder<*>>(context) {

    /**
     * Each subject emits the Advert whose control was tapped; they are hot streams with no replay,
     * so a subscriber only sees taps made after it subscribes.
     */
    val profileSubject = ClickStream.create<Advert>()
    val messageSubject = ClickStream.create<Advert>()
    val upSubject = ClickStream.create<Advert>()
    val settingsSubject = ClickStream.create<Advert>()
    val signUpSubject = ClickStream.create<Advert>()
    val descriptionSubject = ClickStream.create<Advert>()

    /**
     * The streams under the names the advert list subscribes to: the author's profile opens the
     * advert's owner, settings opens the advert menu, sign-up responds, message opens the chat,
     * up likes, and the description opens the details.
     */
    val advertClicks: ClickStream<Advert> get() = profileSubject
    val removeClicks: ClickStream<Advert> get() = settingsSubject
    val bookClicks: ClickStream<Advert> get() = signUpSubject
    val selectClicks: ClickStream<Advert> get() = messageSubject
    val connectionChecks: ClickStream<Advert> get() = upSubject
    val detailsClicks: ClickStream<Advert> get() = descriptionSubject

    private val placeholderDrawable: Drawable? = context.getDrawable(R.drawable.ic_blank_profile_46)
    /**
     * Plain gray placeholder that is passed with the advert's main image, while
     * placeholderDrawable above goes with the author avatar.
     */
    private val avatarPlaceholder = ColorDrawable(context.getColor(R.color.gray_cccccc))
    val moreSuffix = " ... " + context.getString(R.string.advert_item_more_action)
    val grayColor = context.getColor(R.color.gray_a4a4a4)
    /**
     * Ids of adverts whose description the user expanded; DescriptionClickListener adds to it and
     * bindAdvert reads it, so an expanded text stays expanded when its row is rebound.
     */
    val expandedAdvertIds = HashSet<Int>()
    /**
     * One flag for the whole adapter, not per row: the first description bind of any advert clears
     * it, and after that only the tag comparison in bindAdvert triggers a description rebind.
     */
    var descriptionPending = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Every holder is cast to AdvertViewHolder here, the same cast bindViewHolder makes.
        val advertHolder = holder as AdvertViewHolder<*>
        // A payload rebinds only the part of the item it names
        val payload = payloads.lastOrNull()
        // Example: when the last payload is an AdvertPayload of type UP, only the chips are
        // refreshed, using the advert carried in the payload rather than the list item; with no
        // payload the base class handles the bind.
        if (payload is AdvertPayload) {
            bindAdvert(payload.advert, advertHolder.itemView, payload.type)
        } else {
            super.onBindViewHolder(advertHolder, position, payloads)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.item_advert
    }

    override fun createItemHolder2(view: View): AdvertItemHolder {
        // Footer holder: LazyLoadingAdapter builds its progress row through this method.
        return AdvertItemHolder(context, view, 0)
    }

    override fun createItemHolder(view: View): BaseViewHolder<*> {
        return EventActionHolder<Any>(context, view, 4)
    }

    override fun bindViewHolder(item: Any, holder: BaseViewHolder<*>) {
        // Regular list items always get the FULL bind.
        bindAdvert(item as Advert, (holder as AdvertViewHolder<*>).itemView, AdvertAction.FULL)
    }

    private fun bindChips(view: View, advert: Advert) {
        // Status 2 shows the past chip and hides the moderation chip; example: status 1 and not
        // moderated shows the moderation chip and hides the past chip.
        val isPast = advert.statusId == 2
        view.findViewById<AppCompatTextView>(R.id.chipPastStatus)?.visibility =
            if (isPast) View.VISIBLE else View.GONE
        view.findViewById<AppCompatTextView>(R.id.chipFreeStatus)?.visibility =
            if (advert.isFree) View.VISIBLE else View.GONE
        view.findViewById<AppCompatTextView>(R.id.chipAdvertType)?.visibility =
            if (advert.typeId > -1) View.VISIBLE else View.GONE
        view.findViewById<AppCompatTextView>(R.id.chipAdvertType)?.text =
            advert.type.resId?.let { context.getString(it) } ?: ""
        view.findViewById<AppCompatTextView>(R.id.chipModeration)?.visibility =
            if (isPast || advert.isModerated) View.GONE else View.VISIBLE
    }

    private fun bindAdvert(advert: Advert?, itemView: View, action: AdvertAction) {
        when (action) {
            AdvertAction.FULL -> {
                if (advert != null) {
                    // When a salon is present it overrides the user for avatar, name, city, review
                    // count and rating.
                    val avatar = if (advert.salon != null) advert.salon?.avatar else advert.user?.avatar
                    val name = if (advert.salon != null) advert.salon?.title else advert.user?.fullName
                    val city = if (advert.salon != null) advert.salon?.location?.city else advert.user?.address?.city
                    ImageLoader.load(itemView.findViewById<CircleImageView>(R.id.imageProfile), avatar, placeholderDrawable)
                    itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.text = name
                    itemView.findViewById<AppCompatTextView>(R.id.tvCity)?.text = city
                    // With neither a salon nor a user, the count falls back to 0.
                    val reviewCount = if (advert.salon != null) advert.salon?.feedbackCount ?: 0 else advert.user?.feedbackCount ?: 0
                    val rating = if (advert.salon != null) advert.salon?.rating else advert.user?.rating
                    // Example: reviewCount 0 hides the rate, the stars and the count and shows the
                    // empty-reviews label; reviewCount 3 does the reverse and shows "(3)".
                    itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.visibility =
                        if (reviewCount > 0) View.VISIBLE else View.GONE
                    itemView.findViewById<MaterialRatingBar>(R.id.ratingBar)?.visibility =
                        if (reviewCount > 0) View.VISIBLE else View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility =
                        if (reviewCount > 0) View.VISIBLE else View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility =
                        if (reviewCount < 1) View.VISIBLE else View.GONE
                    // A missing rating is shown as 5.0.
                    itemView.findViewById<AppCompatTextView>(R.id.tvRate)?.text = (rating ?: 5.0f).toString()
                    itemView.findViewById<AppCompatTextView>(R.id.tvReviews)?.text = "($reviewCount)"
                    // The name and the avatar get different listener classes, each handed this
                    // adapter and the advert.
                    itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.setOnClickListener(AdvertClickListener(this, advert, 1))
                    itemView.findViewById<CircleImageView>(R.id.imageProfile)?.setOnClickListener(AdvertClickListener2(this, advert))
                }
                // Lets the view's outline, such as a rounded background shape, clip the loaded
                // image.
                itemView.findViewById<AppCompatImageView>(R.id.imageAdvert)?.clipToOutline = true
                // Only the last image of the advert is shown, with the gray placeholder.
                ImageLoader.load(
                    itemView.findViewById<AppCompatImageView>(R.id.imageAdvert),
                    advert!!.images?.lastOrNull()?.path,
                    avatarPlaceholder
                )
                bindChips(itemView, advert!!)
                val textView = itemView.findViewById<MaterialTextView>(R.id.tvDescription)
                // The description is rebound on the first bind or when the view showed another advert
                if (descriptionPending || (textView?.tag as Int?) != advert.id) {
                    descriptionPending = false
                    val description = advert.text ?: ""
                    textView?.text = description
                    // An advert the user already expanded is shown in full and its tap handler is
                    // removed, so tapping it does nothing here.
                    if (expandedAdvertIds.contains(advert.id)) {
                        textView?.maxLines = Int.MAX_VALUE
                        textView?.setOnClickListener(null)
                    } else {
                        // Collapsed text is limited to two lines; the runnable is posted, so it
                        // runs on the UI thread after this bind returns, and a tap expands the
                        // text through DescriptionClickListener.
                        val maxLines = 2
                        textView?.maxLines = maxLines
                        textView?.post(
                            DeferredActionRunnable(
                                textView,
                                advert,
                                this,
                                description
                            )
                        )
                        textView?.setOnClickListener(
                            DescriptionClickListener(
                                textView,
                                advert,
                                this,
                                description
                            )
                        )
                    }
                }
                // Parses createdAt as a local date-time and formats it as abbreviated weekday,
                // day, month and year in the device locale; the first character is upper-cased
                // because some locales give lowercase weekday names.
                itemView.findViewById<MaterialTextView>(R.id.tvDate)?.text =
                    DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.getDefault())
                        .format(DateTimeUtils.parseDateTimeLocal(advert.createdAt))
                        .replaceFirstChar { it.uppercaseChar() }
                itemView.findViewById<MaterialButton>(R.id.btnSignUp)
                    ?.setOnClickListener(AdvertClickListener(this, advert, 0))
                itemView.findViewById<AppCompatImageView>(R.id.imageSendMessage)
                    ?.setOnClickListener(AdvertClickListener2(advert, this))
                // The like icon emits straight on upSubject, which is exposed as connectionChecks.
                itemView.findViewById<AppCompatImageView>(R.id.imageLike)?.setOnClickListener { upSubject.onNext(advert) }
                itemView.findViewById<AppCompatImageView>(R.id.imageUp)
                    ?.setOnClickListener(MultiActionClickListener(0, this, advert))
                itemView.findViewById<AppCompatImageView>(R.id.btnSettings)?.visibility =
                    if (advert.userId == currentUserId && advert.statusId == 1) View.VISIBLE else View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.btnSettings)
                    ?.setOnClickListener(
                        DispatchClickListener(
                            0,
                            this,
                            advert
                        )
                    )
                // Sign-up shows only on other users' adverts of type SEARCH_MODEL or FREE_TIME,
                // and never when hideActions is set.
                itemView.findViewById<MaterialButton>(R.id.btnSignUp)?.visibility =
                    if (advert.userId != currentUserId && !hideActions && (advert.type == AdvertOption.SEARCH_MODEL || advert.type == AdvertOption.FREE_TIME)) View.VISIBLE else View.GONE
                // Messaging is offered only on adverts written by other users.
                itemView.findViewById<AppCompatImageView>(R.id.imageSendMessage)?.visibility =
                    if (advert.userId != currentUserId) View.VISIBLE else View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.btnSettings)?.visibility =
                    if (advert.userId == currentUserId) View.VISIBLE else View.GONE
                // && binds tighter than ||, so the up icon needs an own, moderated advert that is
                // either not in status 2 or of a type other than SEARCH_MODEL and FREE_TIME;
                // example: an own moderated FREE_TIME advert in status 2 stays hidden, while the
                // same advert with another type shows.
                itemView.findViewById<AppCompatImageView>(R.id.imageUp)?.visibility =
                    if (advert.userId == currentUserId && (advert.statusId != 2 || advert.type != AdvertOption.SEARCH_MODEL && advert.type != AdvertOption.FREE_TIME) && advert.isModerated) View.VISIBLE else View.GONE
            }
            // An UP rebind touches only the chips and leaves the listeners, texts and images from
            // the last full bind in place.
            AdvertAction.UP -> {
                bindChips(itemView, advert!!)
            }
            else -> {
            }
        }
    }
}
