/*
 * Shows a lazily loaded list of Event2 items and turns taps on each card's parts into emissions on
 * public PublishSubject streams that screens subscribe to. bindHolder attaches the listeners:
 * profile and chat taps go through ProfileClickListener and ChatClickListener. Those listeners
 * pick a stream and a salon or user based on whether the event counts as the adapter's own event.
 * Card, approve, repeat and evaluate taps go to coded click listeners.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import app.domain.event.Event2
import app.domain.master.User
import app.domain.salon.SalonSummary
import app.result.Optional
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.EventItemHolder
import io.reactivex.subjects.PublishSubject as ClickStream

class EventAdapter2(context: Context) : LazyLoadingAdapter<Event2, BaseViewHolder<Event2>>(context) {

    val eventSubject: ClickStream<Event2> = ClickStream.create()

    /**
     * These two streams carry a user wrapped in Optional, so a null master or client can still be
     * emitted.
     */
    val acceptSubject: ClickStream<Optional<User?>> = ClickStream.create()
    val rejectSubject: ClickStream<Optional<User?>> = ClickStream.create()

    val profileSubject: ClickStream<Optional<SalonSummary?>> = ClickStream.create()
    val ratingSubject: ClickStream<Optional<SalonSummary?>> = ClickStream.create()

    val chatSubject: ClickStream<Event2> = ClickStream.create()
    val repeatSubject: ClickStream<Event2> = ClickStream.create()
    val evaluateSubject: ClickStream<Int> = ClickStream.create()

    /**
     * isEditable and isActive are read in this class only when a holder is created. Changing them
     * affects only holders built afterwards.
     */
    var isEditable: Boolean = false
    var isActive: Boolean = true

    override fun getItemLayout(): Int = R.layout.item_event

    override fun createItemHolder(view: View): BaseViewHolder<Event2> =
        EventItemHolder(context, view, isActive, isEditable)

    override fun bindHolder(item: Event2, holder: BaseViewHolder<Event2>) {
        super.bindHolder(item, holder)

        holder.itemView.setOnClickListener(
            CardClickListener(1, this, item)
        )

        // This is true only when salon is non-null and both current-event flags are false. For
        // example, if salon is set but isCurrentMasterEvent is true, this is false, and profile
        // and chat taps emit event.client on acceptSubject and rejectSubject.
        val isOwnEvent = item.salon != null && !item.isCurrentMasterEvent && !item.isCurrentSalonEvent

        // A single listener serves both the avatar and the name, so both emit the same value.
        val onProfileClickListener = ProfileClickListener(isOwnEvent, this, item)

        // The safe calls skip any of these views the inflated layout lacks.
        holder.itemView.findViewById<CircleImageView>(R.id.imageProfile)
            ?.setOnClickListener(onProfileClickListener)
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvUserName)
            ?.setOnClickListener(onProfileClickListener)

        val onChatClickListener = ChatClickListener(isOwnEvent, this, item)
        holder.itemView.findViewById<MaterialButton>(R.id.btnChat)
            ?.setOnClickListener(onChatClickListener)

        holder.itemView.findViewById<MaterialButton>(R.id.btnApprove)
            ?.setOnClickListener(ClickHandler(3, this, item))
        holder.itemView.findViewById<MaterialButton>(R.id.btnRepeat)
            ?.setOnClickListener(
                MultiActionClickListener(
                    3,
                    this,
                    item
                )
            )
        holder.itemView.findViewById<MaterialButton>(R.id.btnEvaluate)
            ?.setOnClickListener(DispatchClickListener(1, this, item))
    }

    /**
     * A second holder kind is built here: an EventActionHolder with code 1.
     */
    override fun createItemHolder2(view: View): AdvertViewHolder<Event2> =
        EventActionHolder(context, view, 1)
}
