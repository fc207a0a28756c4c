package app.api3

import app.model.SalonWorkingTime
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import tr.n_2
import tr.p_2
import tr.s_2
import tr.t_2

/**
 * Время работы мастера или салона
 */
interface WorkingTimeApi {

    @tr.f_2("api/v2/users/{user_id}/working_time")
    fun getUserWorkingTime(@s_2("user_id") id: Int): bl.k_2<WorkingTime>


    /**
     * Same path as the read above, so both stay in step if the path changes.
     */
    @p_2("api/v2/users/{user_id}/working_time")
    fun updateUserWorkingTime(
        @s_2("user_id") id: Int,
        @tr.a_2
        body: WorkingTime
    ): bl.a_2

    @tr.f_2("api/v2/users/{user_id}/working_time/temporary")
    fun getUserTemporaryWorkingTime(@s_2("user_id") id: Int): bl.k_2<TemporaryWorkingTime>

    @p_2("api/v2/users/{user_id}/working_time/temporary")
    fun updateUserTemporaryWorkingTime(
        @s_2("user_id") id: Int,
        @tr.a_2
        body: TemporaryWorkingTime
    ): bl.a_2

    //region Salon Working Time

    @tr.f_2("api/v2/salons/{salon_id}/working_time")
    fun getSalonWorkingTime(@s_2("salon_id") id: Int): bl.k_2<WorkingTime>

    @p_2("api/v2/salons/{salon_id}/working_time")
    fun updateSalonWorkingTime(
        @s_2("salon_id") id: Int,
        @tr.a_2
        body: WorkingTime
    ): bl.a_2

    /**
     * Scoped to one master inside the salon, and uses a different method annotation from the other
     * updates.
     */
    @n_2("api/v2/salons/{salon_id}/masters/{master_id}/working_time/temporary")
    fun updateMasterTemporaryWorkingTime(
        @s_2("salon_id") id: Int,
        @s_2("master_id") master_id: Int,
        @tr.a_2 working: TemporaryWorkingTime
    ): bl.a_2

    /**
     * interval is nullable but the id lists are not, so pass empty lists rather than null.
     */
    @tr.f_2("api/v2/salons/{salon_id}/booking")
    fun getSalonBooking(
        @s_2("salon_id") salonId: Int,
        @t_2("start_date") start_date: String,
        @t_2("interval") interval: Int?,
        @t_2("masters[]") masterIds: List<Int>,
        @t_2("skills[]") skillIds: List<Int>,
        @t_2("services[]") serviceIds: List<Int>,
        @t_2("excluded_events[]") excludedEvents: List<Int>
    ): bl.k_2<List<SalonWorkingTime>>


    /**
     * User booking has no master or service filters, only skills and excluded events.
     */
    @tr.f_2("api/v2/users/{user_id}/booking")
    fun getUserBooking(
        @s_2("user_id") userId: Int,
        @t_2("start_date") start_date: String,
        @t_2("interval") interval: Int?,
        @t_2("skills[]") skillIds: List<Int>,
        @t_2("excluded_events[]") excludedEvents: List<Int>
    ): bl.k_2<List<SalonWorkingTime>>


    /**
     * Returns a list for the given master_ids, while the user variant returns a single
     * TemporaryWorkingTime.
     */
    @tr.f_2("api/v2/salons/{salon_id}/working_time/temporary")
    fun getSalonTemporaryWorkingTime(
        @s_2("salon_id") salonId: Int,
        @t_2("master_ids[]") masterIds: List<Int>,
        @t_2("from") from: String,
        @t_2("to") to: String
    ): bl.k_2<List<TemporaryWorkingTime>>
    //endregion
}
