package app.api3

import app.domain.master.MasterBalance
import app.domain.salon.SalonPurchases
import app.favourite.FavouriteClient
import app.skills.model.Skill
import app.skills.model.SalonSkills
import `in`.b0_2
import tr.a_2
import tr.f_2
import tr.o_2
import tr.s_2
import tr.t_2

interface UserApi {
    @o_2("api/v2/users/{user_id}/clients")
    fun createUserClient(
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2
    ): bl.k_2<FavouriteClient>

    @f_2("api/v2/users/{user_id}/balance")
    fun getBalance(
        @s_2("user_id") userId: Int
    ): bl.k_2<MasterBalance>

    /**
     * Returns SalonSkills, the same type as SalonApi.getSalonServices.
     */
    @f_2("api/v2/users/{user_id}/services")
    fun getServices(
        @s_2("user_id") userId: Int
    ): bl.k_2<List<SalonSkills>>

    @f_2("api/v2/users/{user_id}/skills")
    fun getSkills(
        @s_2("user_id") userId: Int
    ): bl.k_2<List<Skill>>

    /**
     * Posts with only the user id and no body, and returns bl.a_2.
     */
    @o_2("api/v2/users/{user_id}/charges/pay")
    fun payCharges(
        @s_2("user_id") userId: Int
    ): bl.a_2

    @f_2("api/v2/users/{user_id}/purchases")
    fun getPurchases(
        @s_2("user_id") userId: Int
    ): bl.k_2<List<SalonPurchases>>

    @f_2("api/v2/users/{user_id}/clients")
    fun getUserClients(
        @s_2("user_id") userId: Int,
        @t_2("last_date") lastDate: String,
        @t_2("last_count") lastCount: Int?
    ): bl.k_2<List<FavouriteClient>>
}
