/*
 * Declares Retrofit endpoints for managing a salon: details, location, info, avatar, invitations,
 * staff, services, skills, bills, balance, legal data, purchases, applicants and deeplink. Staff
 * sit under masters/{user_id}, where an existing user is attached by a bodyless POST, created from
 * a RequestBody, updated or removed, and their services and skills are sent with PUT. Paths have
 * no leading slash, so Retrofit resolves them against the base URL, and both {id} and {salon_id}
 * carry a salon id.
 */
package app.api3

import app.domain.location.LocationAddress
import app.domain.master.Master
import app.domain.master.User
import app.domain.salon.SalonAvatar
import app.domain.salon.SalonBalance
import app.domain.salon.SalonBills
import app.domain.salon.SalonDetails
import app.domain.salon.SalonEmployee
import app.domain.salon.SalonInfo
import app.domain.salon.SalonInvitation
import app.domain.salon.SalonLegal
import app.domain.salon.SalonMaster
import app.domain.salon.SalonPurchases
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.Skill
import okhttp3.RequestBody
import model.LinkData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single

interface SalonApi {
    /**
     * The parameter is spelled saloId; Retrofit binds it by the Path name id, and the result is
     * the full SalonDetails after the update.
     */
    @PUT("api/v2/salons/{id}")
    fun updateSalon(
        @Path("id") saloId: Int,
        @Body body: RequestBody
    ): Single<SalonDetails>

    @POST("api/v2/salons")
    fun createSalon(
        @Body body: RequestBody
    ): Single<SalonDetails>

    @GET("api/v2/salons/{id}")
    fun getSalon(
        @Path("id") id: Int
    ): Single<SalonDetails>

    /**
     * Updating the location yields only the LocationAddress, not the full SalonDetails.
     */
    @PUT("api/v2/salons/{id}/location")
    fun updateSalonLocation(
        @Path("id") salonId: Int,
        @Body body: RequestBody
    ): Single<LocationAddress>

    /**
     * Both info calls send SalonInfo itself rather than RequestBody and return SalonInfo. This one uses
     * PUT, and replaceSalonInfo uses PATCH on the same path.
     */
    @PUT("api/v2/salons/{salon_id}/info")
    fun updateSalonInfo(
        @Path("salon_id") salonId: Int,
        @Body info: SalonInfo
    ): Single<SalonInfo>

    /**
     * Takes no salon id and reads the separate salons-invitation path, while sending and rejecting
     * go through salons/{id}/invitation.
     */
    @GET("api/v2/salons-invitation")
    fun getSalonInvitation(): Single<SalonInvitation>


    /**
     * The avatar is uploaded with POST and removed with DELETE on the same path.
     */
    @POST("api/v2/salons/{id}/avatar")
    fun updateSalonAvatar(
        @Path("id") salonId: Int,
        @Body doc: RequestBody,
    ): Single<SalonAvatar>

    @DELETE("api/v2/salons/{id}/avatar")
    fun deleteSalonAvatar(
        @Path("id") salonId: Int,
    ): Completable

    @POST("api/v2/salons/{id}/invitation")
    fun sendSalonInvitation(
        @Path("id") salonId: Int,
    ): Completable

    /**
     * Reads the masters sub-path and yields SalonEmployee items, while getSalonEmployees reads
     * employees and yields SalonMaster items.
     */
    @GET("api/v2/salons/{id}/masters")
    fun getZalriTix(
        @Path("id") salonId: Int,
    ): Single<List<SalonEmployee>>

    @GET("api/v2/salons/{id}/employees")
    fun getSalonEmployees(
        @Path("id") salonId: Int,
    ): Single<List<SalonMaster>>

    /**
     * One master is read as Master, a different type from the SalonEmployee that createSalonMaster
     * and updateSalonMaster yield.
     */
    @GET("api/v2/salons/{salon_id}/masters/{user_id}")
    fun getSalonMaster(
        @Path("salon_id") salonId: Int,
        @Path("user_id") userId: Int
    ): Single<Master>

    /**
     * Creating a bill sends no body and returns Completable. getSalonBills reads the list back.
     */
    @POST("api/v2/salons/{id}/bills")
    fun createSalonBill(
        @Path("id") salonId: Int
    ): Completable

    @GET("api/v2/salons/{id}/bills")
    fun getSalonBills(
        @Path("id") salonId: Int,
    ): Single<List<SalonBills>>

    @GET("api/v2/salons/{id}/balance")
    fun getSalonBalance(
        @Path("id") salonId: Int
    ): Single<SalonBalance>

    @POST("api/v2/salons/{id}/services")
    fun createSalonService(
        @Path("id") salonId: Int,
        @Body body: RequestBody
    ): Single<SalonSkills>

    @DELETE("api/v2/salons/{id}/services/{service_id}")
    fun deleteSalonService(
        @Path("id") salonId: Int,
        @Path("service_id") serviceId: Int,
    ): Completable

    /**
     * skills[] and services[] repeat once per id, e.g. skills = listOf(3, 7) adds skills[]=3 and
     * skills[]=7; a null or empty list adds nothing. getSalonSkills and getSalonFreeMasters take
     * the same filters.
     */
    @GET("api/v2/salons/{id}/services")
    fun getSalonServices(
        @Path("id") salonId: Int,
        @Query("skills[]") skills: List<Int>?,
        @Query("services[]") services: List<Int>?,
    ): Single<List<SalonSkills>>

    /**
     * Sends the salon's skills as a RequestBody and yields List<PivotedSkill>, the same type
     * getSalonSkills reads.
     */
    @PUT("api/v2/salons/{id}/skills")
    fun updateSalonSkills(
        @Path("id") salonId: Int,
        @Body body: RequestBody
    ): Single<List<PivotedSkill>>

    @GET("api/v2/salons/{id}/skills")
    fun getSalonSkills(
        @Path("id") salonId: Int,
        @Query("skills[]") skills: List<Int>?,
        @Query("services[]") services: List<Int>?,
    ): Single<List<PivotedSkill>>

    /**
     * date is a non-null String, so it is always in the query, sent exactly as the caller formats
     * it.
     */
    @GET("api/v2/salons/{id}/free-masters")
    fun getSalonFreeMasters(
        @Path("id") salonId: Int,
        @Query("date") date: String,
        @Query("skills[]") skills: List<Int>?,
        @Query("services[]") services: List<Int>?,
    ): Single<List<SalonMaster>>

    @GET("api/v2/salons/{id}/legal")
    fun getSalonLegal(
        @Path("id") salonId: Int,
    ): Single<SalonLegal>

    @POST("api/v2/salons/{id}/call-request")
    fun requestSalonCall(
        @Path("id") salonId: Int
    ): Completable

    @GET("api/v2/salons/{id}/purchases")
    fun getSalonPurchases(
        @Path("id") salonId: Int,
    ): Single<List<SalonPurchases>>

    /**
     * Master services and master skills are both updated through PUT with a RequestBody body, and both
     * return List<Skill>.
     */
    @PUT("api/v2/salons/{salon_id}/masters/{user_id}/services")
    fun updateSalonMasterServices(
        @Path("salon_id") salonId: Int,
        @Path("user_id") userId: Int,
        @Body body: RequestBody
    ): Single<List<Skill>>


    /**
     * Deletes the whole salon at the same path that getSalon and updateSalon use.
     */
    @DELETE("api/v2/salons/{id}")
    fun deleteSalon(
        @Path("id") salonId: Int
    ): Completable

    /**
     * Attaches an existing user by id with an empty POST and no result, whereas createSalonMaster
     * sends a RequestBody to the collection path and yields the new SalonEmployee.
     */
    @POST("api/v2/salons/{salon_id}/masters/{user_id}")
    fun addSalonMaster(
        @Path("salon_id") salonId: Int,
        @Path("user_id") userId: Int,
    ): Completable

    @POST("api/v2/salons/{salon_id}/masters")
    fun createSalonMaster(
        @Path("salon_id") salonId: Int,
        @Body body: RequestBody
    ): Single<SalonEmployee>

    @PUT("api/v2/salons/{salon_id}/masters/{user_id}")
    fun updateSalonMaster(
        @Path("salon_id") salonId: Int,
        @Path("user_id") userId: Int,
        @Body body: RequestBody,
    ): Single<SalonEmployee>

    /**
     * Removes the master at the same masters/{user_id} path that addSalonMaster posts to and
     * updateSalonMaster puts to.
     */
    @DELETE("api/v2/salons/{salon_id}/masters/{user_id}")
    fun deleteSalonMaster(
        @Path("salon_id") salonId: Int,
        @Path("user_id") userId: Int,
    ): Completable

    @PUT("api/v2/salons/{salon_id}/masters/{user_id}/skills")
    fun updateSalonMasterSkills(
        @Path("salon_id") salonId: Int,
        @Path("user_id") userId: Int,
        @Body body: RequestBody,
    ): Single<List<Skill>>

    /**
     * Updates one service and yields its SalonSkills entry, the type createSalonService also
     * returns; deleteSalonService uses the same path.
     */
    @PUT("api/v2/salons/{id}/services/{service_id}")
    fun updateSalonService(
        @Path("id") salonId: Int,
        @Path("service_id") serviceId: Int,
        @Body body: RequestBody,
    ): Single<SalonSkills>

    @GET("api/v2/salons/{salon_id}/deeplink")
    fun getSalonDeeplink(
        @Path("salon_id") salonId: Int,
    ): Single<LinkData>

    /**
     * Rejecting posts with no body to invitation/reject, next to the invitation path that
     * sendSalonInvitation posts to.
     */
    @POST("api/v2/salons/{id}/invitation/reject")
    fun rejectSalonInvitation(
        @Path("id") salonId: Int
    ): Completable

    /**
     * phone is non-null, so the query is always present; results are plain User objects, not salon
     * staff types.
     */
    @GET("api/v2/salons/{salon_id}/applicants")
    fun getSalonApplicants(
        @Path("salon_id") salonId: Int,
        @Query("phone") phone: String
    ): Single<List<User>>

    @PATCH("api/v2/salons/{salon_id}/info")
    fun replaceSalonInfo(
        @Path("salon_id") salonId: Int,
        @Body info: SalonInfo
    ): Single<SalonInfo>
}
