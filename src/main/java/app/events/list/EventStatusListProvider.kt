/*
 * Supplies every EventStatus2 constant as a list, in declaration order starting with ALL.
 */
package app.events.list

import kotlin.jvm.internal.Lambda

object EventStatusListProvider : Lambda<List<EventStatus2>>(0), Function0<List<EventStatus2>> {
    override fun invoke(): List<EventStatus2> {
        return EventStatus2.values().toList()
    }
}
