/*
 * Wraps either a booking event or a bare time range and turns it into a styled CalendarItem for
 * the day schedule. With an event, toCalendarItem picks background, text colour, pattern, border
 * and padding from the event's status, import flag and duration, and builds a bold subtitle from
 * its services and a person's name. Without an event, it builds a placeholder item from start, end
 * and masterId. The object is also Parcelable: writeToParcel and CREATOR use one fixed field
 * order, with an int flag before each nullable field.
 */
package app.calendar2

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import app.booking.ui.DateTimeUtils
import app.booking.ui.SpanUtils
import app.calendar.CalendarItem
import app.calendar.Comparable
import app.domain.event.Event2
import app.skills.model.Skill
import app.tasks.StringUtils
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import java.util.Calendar

class CalendarEvent(
    val event: Event2? = null,
    val start: Calendar? = null,
    val end: Calendar? = null,
    val masterId: Int? = null,
    val highlightColor: Int? = null,
    private val prefix: String? = null
) : Comparable<CalendarEvent>, Parcelable {

    /**
     * False when there is no event. DISCUSSION does not count as pending here, even though it
     * shares the pending background.
     */
    val isPending: Boolean
        get() = event?.status == EventStatus.PENDING

    /**
     * Placeholders have no event, so they all report -1.
     */
    override val id: Int
        get() = event?.id ?: -1

    /**
     * Takes one of two paths. With an event it returns a fully styled item. Otherwise it returns a
     * placeholder item built from the constructor's start, end and masterId.
     */
    override fun toCalendarItem(): CalendarItem<CalendarEvent> {
        var description = ""
        if (event != null) {
            // Background color
            var bgColorRes: Int = when {
                // The imported check comes first, so an imported event gets the imported colour
                // whatever its status. The later !isImported tests can only be reached when the
                // event is not imported.
                event.isImported ->
                    R.color.day_schedule_background_imported
                (event.status == EventStatus.PENDING || event.status == EventStatus.DISCUSSION) && !event.isImported ->
                    R.color.day_schedule_background_pending
                event.status == EventStatus.APPROVED && !event.isImported ->
                    R.color.day_schedule_background_approved
                event.status == EventStatus.COMPLETED && !event.isImported ->
                    R.color.day_schedule_background_completed
                (event.status == EventStatus.CANCELLED_MASTER || event.status == EventStatus.CANCELLED_USER) && !event.isImported ->
                    R.color.day_schedule_background_cancelled
                else ->
                    R.color.gray_f0f3f5
            }

            // Background pattern...
            val shape = when (event.status) {
                // The number goes straight into Style.backgroundShape. Both cancellation statuses
                // share 3, and PENDING, DISCUSSION and any other status get 0.
                EventStatus.APPROVED -> 1
                EventStatus.COMPLETED -> 2
                EventStatus.CANCELLED_MASTER -> 3
                EventStatus.CANCELLED_USER -> 3
                else -> 0
            }

            // Only PENDING gets a visible border; the border width below follows the same rule.
            val borderColor =
                if (isPending) R.color.day_schedule_border_pending
                else R.color.day_schedule_border_nothing

            val textColorRes: Int = when {
                event.isImported ->
                    R.color.day_schedule_text_imported
                (event.status == EventStatus.PENDING || event.status == EventStatus.DISCUSSION) && !event.isImported ->
                    R.color.day_schedule_text_pending
                event.status == EventStatus.APPROVED && !event.isImported ->
                    R.color.day_schedule_text_approved
                event.status == EventStatus.COMPLETED && !event.isImported ->
                    R.color.day_schedule_text_completed
                (event.status == EventStatus.CANCELLED_MASTER || event.status == EventStatus.CANCELLED_USER) && !event.isImported ->
                    R.color.day_schedule_text_description_cancelled
                else ->
                    R.color.black
            }

            // The end time is derived from the start time and the duration in minutes
            val startLocalDateTime = DateTimeUtils.parseDateTime(event.date) ?: DateTimeUtils.now2().minusYears(10)
            // When the date parses, the end is the start plus the duration in minutes: a 10:00
            // start with duration 45 ends at 10:45. When it does not parse, the start falls back
            // to ten years before now, and the end is computed from that fallback.
            val endLocalDateTime = startLocalDateTime?.plusMinutes(event.duration.toLong())
                ?: DateTimeUtils.now2().minusYears(10)

            // Event title/description construction...
            val events: List<Skill> = ArrayList<Skill>().apply {
                addAll(event.skills ?: listOf())
                addAll(event.services ?: listOf())
            }
            description = events.firstOrNull()?.titleOrEmpty ?: ""
            if (events.size > 1) {
                // lastIndex equals the number of extra items. With three items the description is
                // the first title followed by " +2...".
                description += " +${events.lastIndex}..."
            }

            // For the current master's or salon's own events the client is named; otherwise the
            // master is named.
            val name =
                if (event.isCurrentMasterEvent || event.isCurrentSalonEvent) event.clientNameOrEmpty
                else event.masterNameOrEmpty
            // The services line comes first, then a newline, then the optional prefix directly
            // followed by the name.
            val text = StringUtils.joinWith(description, "\n", (prefix ?: "") + name)
            val subTextEdit = SpannableStringBuilder(text)
            if (text.isNotEmpty()) {
                // The bold range is found by searching for the description inside the joined text,
                // so it covers its first occurrence.
                val index = text.indexOf(description)
                val endIndex = description.length + index
                SpanUtils.applyBoldSpan(subTextEdit, index, endIndex)

                // For PENDING events, the same range also takes highlightColor, but only if one
                // was supplied.
                if (event.status == EventStatus.PENDING) {
                    highlightColor?.let {
                        SpanUtils.applyColorSpan(subTextEdit, it, index, endIndex)
                    }
                }
            }

            val item = CalendarItem.Builder(this).apply {
                id = event.id.toLong()

                title = CalendarItem.TextSpec.Text(
                    StringUtils.joinWith(
                        DateTimeUtils.formatHourMinute(startLocalDateTime),
                        " - ",
                        DateTimeUtils.formatHourMinute(endLocalDateTime)
                    )
                )

                start = DateTimeUtils.toCalendar(startLocalDateTime)

                end = DateTimeUtils.toCalendar(endLocalDateTime)

                // Only salon events pass the assigned master's id; every other event passes null.
                masterId = if (event.isCurrentSalonEvent) {
                    event.master?.id
                } else {
                    null
                }

                subtitle = CalendarItem.TextSpec.Text(subTextEdit)

                // Only pending items can be moved.
                movable = isPending

                this.allDay = false

                style = CalendarItem.Style().apply {
                    this.textColor = CalendarItem.ColorSpec.Resource(textColorRes)
                    this.backgroundColor = CalendarItem.ColorSpec.Resource(bgColorRes)
                    this.backgroundShape = shape
                    this.borderWidth = CalendarItem.DimenSpec.Resource(
                        when {
                            isPending -> R.dimen.day_schedule_border_width
                            else -> R.dimen.day_schedule_no_border_width
                        }
                    )
                    this.borderColor = CalendarItem.ColorSpec.Resource(borderColor)
                    this.padding =
                        CalendarItem.DimenSpec.Resource(
                            when {
                                // Padding shrinks for short events. Under 30 minutes uses the _2
                                // size, 30 to 44 uses _4, and 45 or more uses _8, so a 40-minute
                                // event gets _4.
                                event.duration < 30 -> R.dimen.day_schedule_event_padding_vertical_2
                                event.duration < 45 -> R.dimen.day_schedule_event_padding_vertical_4
                                else -> R.dimen.day_schedule_event_padding_vertical_8
                            }
                        )
                }
            }

            return item.build()
        }

        // The placeholder's id is its start time in milliseconds, or -1 when there is no start. A
        // missing start or end falls back to ten years before now.
        val item = CalendarItem.Builder(this).apply {
            id = this@CalendarEvent.start?.timeInMillis ?: -1L
            title = CalendarItem.TextSpec.Text("")
            this.start = this@CalendarEvent.start ?: DateTimeUtils.toCalendar(DateTimeUtils.now2().minusYears(10))
            this.end = this@CalendarEvent.end ?: DateTimeUtils.toCalendar(DateTimeUtils.now2().minusYears(10))
            isPlaceholder = true
            masterId = this@CalendarEvent.masterId
        }

        return item.build()
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the event, start, end, masterId, highlightColor and prefix in that order. Each
     * nullable event, masterId and highlightColor is preceded by 1 when present and 0 when null.
     * createFromParcel depends on this exact sequence.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        if (event == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            event.writeToParcel(parcel, i)
        }
        parcel.writeSerializable(this.start)
        parcel.writeSerializable(this.end)
        if (masterId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(masterId)
        }
        if (highlightColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(highlightColor)
        }
        parcel.writeString(this.prefix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalendarEvent> = CalendarEventCreator()

        private class CalendarEventCreator : Parcelable.Creator<CalendarEvent> {
            override fun createFromParcel(parcel: Parcel): CalendarEvent {
                // The constructor arguments are evaluated left to right, so the reads happen in
                // the same order as the writes. A 0 flag yields null without reading a value.
                return CalendarEvent(
                    if (parcel.readInt() == 0) null else Event2.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Calendar?,
                    parcel.readSerializable() as Calendar?,
                    if (parcel.readInt() == 0) null else Integer.valueOf(parcel.readInt()),
                    if (parcel.readInt() == 0) null else Integer.valueOf(parcel.readInt()),
                    parcel.readString()
                )
            }

            // Returns an array of nulls with the requested length.
            override fun newArray(i: Int): Array<CalendarEvent?> {
                return arrayOfNulls(i)
            }
        }
    }
}
