/*
 * Builds booking events and derives data from them. buildSlots expands events into the time slots
 * they cover. describeEvent makes a one-line title from skills and services. createEvent fills a
 * new Event2 from the chosen master, categories, date, salon and user.
 */
package app.booking.ui

import app.domain.event.Event2 as Event
import app.domain.event.Event2
import app.domain.master.Master
import app.domain.master.User
import app.domain.salon.SalonDetails
import app.skills.model.SkillCategory
import java.time.LocalDateTime

/**
 * Returns the interval-aligned slots of all events, in event order, with duplicates kept where
 * events overlap. Null or empty input gives an empty list. interval must be non-zero, because rem
 * by zero throws ArithmeticException.
 */
internal fun buildSlots(interval: Int, events: List<Event>?): ArrayList<LocalDateTime> {
    val slots = mutableListOf<LocalDateTime>()
    if (events != null && events.isNotEmpty()) {
        for (event in events) {
            val dateTime = event.date
            if (dateTime != null) {
                val duration = event.duration.toLong()
                val start = DateTimeUtils.parseDateTime(dateTime)
                if (start != null) {
                    val now = ArrayList<LocalDateTime>()
                    var current: LocalDateTime = start

                    // Align the start to the slot interval before computing the end
                    val remainder = current.minute.rem(interval)
                    if (remainder != 0) {
                        current = current.minusMinutes(remainder.toLong())
                    }
                    // The end comes from the unaligned start. Example: interval 30, start 10:10,
                    // duration 60 gives current 10:00 and end 11:10. The loop adds 10:00, 10:30
                    // and 11:00, then stops at 11:30. Only minutes are aligned; seconds are kept.
                    val endTime = start.plusMinutes(duration)
                    // The first aligned slot is added even when the duration is zero.
                    now.add(current)
                    var shouldAdd = true
                    while (shouldAdd) {
                        current = current.plusMinutes(interval.toLong())
                        shouldAdd = endTime.isAfter(current)
                        if (shouldAdd) {
                            now.add(current)
                        }
                    }
                    slots.addAll(now)
                }
            }
        }
    }
    return ArrayList(slots)
}

/**
 * Titles are joined with the default comma separator. With both texts non-blank the result is
 * skills then services; otherwise it is the skills text if non-blank, else the services text,
 * which may be empty.
 */
internal fun describeEvent(e: Event2): String {
    val skillsText = e.skills?.joinToString(transform = { it.titleOrEmpty }) ?: ""
    val servicesText = e.services?.joinToString(transform = { it.titleOrEmpty }) ?: ""
    return if (!skillsText.isBlank() && !servicesText.isBlank()) {
        skillsText + ", " + servicesText
    } else if (!skillsText.isBlank()) {
        skillsText
    } else if (skillsText.isBlank()) {
        servicesText
    } else {
        ""
    }
}

internal fun createEvent(
    master: Master? = null,
    skills: List<SkillCategory>? = null,
    date: LocalDateTime? = null,
    workAtClient: Boolean = false,
    salon: SalonDetails? = null,
    user: User? = null
): Event2 {
    val event = Event2()
    event.fullMaster = master
    val selectedSkills = skills?.firstOrNull()
    // Categories are kept as given when the first one is not isSelectedAll. Otherwise, an empty
    // list included, isAttached is cleared on the caller's own category objects. Null skills leave
    // categories null.
    event.categories = if (skills != null && selectedSkills != null && !selectedSkills.isSelectedAll) {
        skills
    } else {
        skills?.map {
            if (it.isAttached) {
                it.isAttached = false
            }
            it
        }
    }
    event.date = DateTimeUtils.formatServerDateTime(date)
    event.isWorkAtClient = workAtClient
    event.fullSalon = salon
    if (user != null) {
        event.master = BookingHelpers.userSummary(user)
    }
    return event
}
