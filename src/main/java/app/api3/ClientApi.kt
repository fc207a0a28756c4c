package app.api3

import app.favourite.FavouriteClient
import app.favourite.FavouriteIncome
import app.favourite.FavouriteServiceProvider
import `in`.b0_2
import tr.a_2
import tr.b_2
import tr.f_2
import tr.o_2
import tr.s_2
import tr.t_2

interface ClientApi {

    @f_2("api/v2/users/{user_id}/favorite")
    fun getFavorites(
        @s_2("user_id") userId: Int,
    ): bl.k_2<List<FavouriteServiceProvider>>

    /**
     * Adding a favourite returns the resulting FavouriteServiceProvider, while the matching remove
     * returns only bl.a_2.
     */
    @o_2("api/v2/users/{user_id}/favorite/masters/{master_id}")
    fun addFavoriteMaster(
        @s_2("user_id") userId: Int,
        @s_2("master_id") masterId: Int,
    ): bl.k_2<FavouriteServiceProvider>

    @b_2("api/v2/users/{user_id}/favorite/masters/{master_id}")
    fun removeFavoriteMaster(
        @s_2("user_id") userId: Int,
        @s_2("master_id") masterId: Int,
    ): bl.a_2

    /**
     * lastDate is required and lastCount may be null. getUserClients in UserApi takes the same
     * pair.
     */
    @f_2("api/v2/salons/{salon_id}/clients")
    fun getSalonClients(
        @s_2("salon_id") salonId: Int,
        @t_2("last_date") lastDate: String,
        @t_2("last_count") lastCount: Int?
    ): bl.k_2<List<FavouriteClient>>

    /**
     * The placeholder is spelled salon_Id with a capital I, and the s_2 name repeats it exactly.
     * removeFavoriteSalon uses the same spelling.
     */
    @o_2("api/v2/users/{user_id}/favorite/salons/{salon_Id}")
    fun addFavoriteSalon(
        @s_2("user_id") userId: Int,
        @s_2("salon_Id") salonId: Int,
    ): bl.k_2<FavouriteServiceProvider>

    @b_2("api/v2/salons/{salon_id}/clients/{client_id}")
    fun deleteSalonClient(
        @s_2("salon_id") salonId: Int,
        @s_2("client_id") clientId: Int
    ): bl.a_2

    @b_2("api/v2/users/{user_id}/favorite/salons/{salon_Id}")
    fun removeFavoriteSalon(
        @s_2("user_id") userId: Int,
        @s_2("salon_Id") salonId: Int,
    ): bl.a_2

    @b_2("api/v2/users/{user_id}/clients/{client_id}")
    fun deleteUserClient(
        @s_2("user_id") userId: Int,
        @s_2("client_id") clientId: Int
    ): bl.a_2

    /**
     * The single-client lookups return FavouriteIncome, not the FavouriteClient used by the list
     * and create calls.
     */
    @f_2("api/v2/users/{user_id}/clients/{client_id}")
    fun getUserClient(
        @s_2("user_id") userId: Int,
        @s_2("client_id") clientId: Int
    ): bl.k_2<FavouriteIncome>

    @f_2("api/v2/salons/{salon_id}/clients/{client_id}")
    fun getSalonClient(
        @s_2("salon_id") salonId: Int,
        @s_2("client_id") clientId: Int,
    ): bl.k_2<FavouriteIncome>

    @o_2("api/v2/salons/{salon_id}/clients")
    fun createSalonClient(
        @s_2("salon_id") userId: Int,
        @a_2 body: b0_2,
    ): bl.k_2<FavouriteClient>
}
