package app.booking.ui

import app.domain.event.Event2
import app.domain.master.Master
import app.domain.master.User
import app.domain.salon.SalonDetails
import app.skills.model.SkillCategory
import java.time.LocalDateTime

/**
 * The helpers of EventSlots.kt under the name their callers use (`EventSlots.buildSlots(...)`).
 */
object EventSlots {
    @JvmStatic
    fun buildSlots(interval: Int, events: List<Event2>?): ArrayList<LocalDateTime> =
        app.booking.ui.buildSlots(interval, events)

    @JvmStatic
    fun describeEvent(e: Event2): String = app.booking.ui.describeEvent(e)

    @JvmStatic
    fun createEvent(
        master: Master? = null,
        skills: List<SkillCategory>? = null,
        date: LocalDateTime? = null,
        workAtClient: Boolean = false,
        salon: SalonDetails? = null,
        user: User? = null
    ): Event2 = app.booking.ui.createEvent(master, skills, date, workAtClient, salon, user)

    /** The skills panel's form: the event of a master (or of the salon) with the chosen categories. */
    @JvmStatic
    @JvmName("createEventWithCategories")
    fun createEvent(eventSrc: Master? = null, categories: List<SkillCategory>, salon: SalonDetails? = null): Event2 =
        createEvent(master = eventSrc, skills = categories, salon = salon)

    /** The salon masters list's form: the chosen services at a date with one of the salon's masters. */
    @JvmStatic
    @JvmName("createEventWithServices")
    fun createEvent(serviceIds: List<SkillCategory>?, date: LocalDateTime?, salon: SalonDetails?, master: User?): Event2 =
        createEvent(skills = serviceIds, date = date, salon = salon, user = master)
}
