package app.api3

import app.domain.event.Event2
import `in`.b0_2
import tr.a_2
import tr.f_2
import tr.n_2
import tr.o_2
import tr.s_2
import tr.t_2

interface EventApi {

    @o_2("api/v2/users/{user_id}/events")
    fun createUserEvent(
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Event2>

    @f_2("api/v2/users/{user_id}/events/{event_id}")
    fun getUserEvent(
        @s_2("user_id") userId: Int,
        @s_2("event_id") eventId: Int,
    ): bl.k_2<Event2>

    /**
     * The query key carries a literal "[]" suffix. The status list may be null, while
     * lastModifiedDateTime is always required.
     */
    @f_2("api/v2/users/{user_id}/events")
    fun getUserEvents(
        @s_2("user_id") userId: Int,
        @t_2("statuses[]") statusesList: List<String>?,
        @t_2("lastModifiedDateTime") lastModifiedDateTime: String,
    ): bl.k_2<List<Event2>>

    /**
     * Updates here use n_2, where the advert, salon and portfolio APIs update with p_2.
     */
    @n_2("api/v2/users/{user_id}/events/{event_id}")
    fun updateUserEvent(
        @s_2("user_id") userId: Int,
        @s_2("event_id") eventId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Event2>

    /**
     * The placeholder is spelled salonId in camelCase, unlike salon_id elsewhere, and the s_2 name
     * matches that spelling.
     */
    @n_2("api/v2/salons/{salonId}/events/{event_id}")
    fun updateSalonEvent(
        @s_2("salonId") masterId: Int,
        @s_2("event_id") eventId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Event2>

    @n_2("api/v2/masters/{master_id}/events/{event_id}")
    fun updateMasterEvent(
        @s_2("master_id") masterId: Int,
        @s_2("event_id") eventId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Event2>

    @f_2("api/v2/salons/{salon_id}/events")
    fun getSalonEvents(
        @s_2("salon_id") salonId: Int,
        @t_2("statuses[]") statusesList: List<String>?,
        @t_2("lastModifiedDateTime") lastModifiedDateTime: String,
    ): bl.k_2<List<Event2>>

    @f_2("api/v2/salons/{salon_id}/events/{event_id}")
    fun getSalonEvent(
        @s_2("salon_id") salonId: Int,
        @s_2("event_id") eventId: Int,
    ): bl.k_2<Event2>

}
