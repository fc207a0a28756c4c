package app.api3

import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.IncomeStatistics
import app.statistics.TopMasterStatistics
import app.statistics.TopSkillStatistics
import tr.s_2
import tr.t_2

/**
 * Dates go over as plain strings, so the caller sets their format for both from and to.
 */
interface StatisticsApi {

    /**
     * Unlike the other statistics calls, user payment takes only a start bound and no "to".
     */
    @tr.f_2("api/v2/users/{user_id}/statistics/payment")
    fun getUserPayment(@s_2("user_id") userId: Int, @t_2("from") from: String): bl.k_2<IncomeStatistics>

    @tr.f_2("api/v2/users/{user_id}/statistics/skills")
    fun getUserSkills(
        @s_2("user_id") userId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String
    ): bl.k_2<List<TopSkillStatistics>>

    @tr.f_2("api/v2/users/{user_id}/statistics/events")
    fun getUserEvents(
        @s_2("user_id") userId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String
    ): bl.k_2<EventsStatistics>

    @tr.f_2("api/v2/users/{user_id}/statistics/clients")
    fun getUserClients(
        @s_2("user_id") userId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String
    ): bl.k_2<ClientsStatistics>

    /**
     * master_id is nullable here and in the salon skills and events calls. The salon clients call
     * takes no master at all.
     */
    @tr.f_2("api/v2/salons/{salon_id}/statistics/payment")
    fun getSalonPayment(
        @s_2("salon_id") salonId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String,
        @t_2("master_id") userId: Int?
    ): bl.k_2<IncomeStatistics>

    @tr.f_2("api/v2/salons/{salon_id}/statistics/skills")
    fun getSalonSkills(
        @s_2("salon_id") salonId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String,
        @t_2("master_id") userId: Int?
    ): bl.k_2<List<TopSkillStatistics>>

    @tr.f_2("api/v2/salons/{salon_id}/statistics/events")
    fun getSalonEvents(
        @s_2("salon_id") salonId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String,
        @t_2("master_id") userId: Int?
    ): bl.k_2<EventsStatistics>

    @tr.f_2("api/v2/salons/{salon_id}/statistics/clients")
    fun getSalonClients(
        @s_2("salon_id") salonId: Int,
        @t_2("from") from: String,
        @t_2("to") to: String
    ): bl.k_2<ClientsStatistics>

    /**
     * Top masters takes no date range, unlike every other salon statistics call.
     */
    @tr.f_2("api/v2/salons/{salon_id}/statistics/top/masters")
    fun getSalonTopMasters(@s_2("salon_id") salonId: Int): bl.k_2<List<TopMasterStatistics>>
}
