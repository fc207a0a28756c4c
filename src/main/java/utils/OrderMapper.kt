package utils

import app.booking.ui.EventSlots
import app.domain.master.Master
import app.skills.model.SkillCategory
import booking.Order
import java.time.LocalDateTime
import options.OrderOptions

/** Builds the order (the new event draft) the map search saves for a found master or salon. */
object OrderMapper {

    fun toOrder(master: Master?, services: List<*>, date: LocalDateTime?, atHome: Boolean, options: OrderOptions?): Order =
        EventSlots.createEvent(master, services.filterIsInstance<SkillCategory>(), date, atHome, options?.salon)
}
