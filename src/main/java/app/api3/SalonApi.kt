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
import `in`.b0_2
import model.LinkData
import tr.a_2
import tr.b_2
import tr.f_2
import tr.n_2
import tr.o_2
import tr.p_2
import tr.s_2
import tr.t_2

interface SalonApi {
    @p_2("api/v2/salons/{id}")
    fun updateSalon(
        @s_2("id") saloId: Int,
        @a_2 body: b0_2
    ): bl.k_2<SalonDetails>

    @o_2("api/v2/salons")
    fun createSalon(
        @a_2 body: b0_2
    ): bl.k_2<SalonDetails>

    @f_2("api/v2/salons/{id}")
    fun getSalon(
        @s_2("id") id: Int
    ): bl.k_2<SalonDetails>

    @p_2("api/v2/salons/{id}/location")
    fun updateSalonLocation(
        @s_2("id") salonId: Int,
        @a_2 body: b0_2
    ): bl.k_2<LocationAddress>

    /**
     * Both info calls send SalonInfo itself rather than b0_2 and return SalonInfo. This one uses
     * p_2, and replaceSalonInfo uses n_2 on the same path.
     */
    @p_2("api/v2/salons/{salon_id}/info")
    fun updateSalonInfo(
        @s_2("salon_id") salonId: Int,
        @a_2 info: SalonInfo
    ): bl.k_2<SalonInfo>

    /**
     * No salon id appears in this path. sendSalonInvitation and rejectSalonInvitation do take one.
     */
    @f_2("api/v2/salons-invitation")
    fun getSalonInvitation(): bl.k_2<SalonInvitation>


    /**
     * The avatar is uploaded with o_2 and removed with b_2 on the same path.
     */
    @o_2("api/v2/salons/{id}/avatar")
    fun updateSalonAvatar(
        @s_2("id") salonId: Int,
        @a_2 doc: b0_2,
    ): bl.k_2<SalonAvatar>

    @b_2("api/v2/salons/{id}/avatar")
    fun deleteSalonAvatar(
        @s_2("id") salonId: Int,
    ): bl.a_2

    @o_2("api/v2/salons/{id}/invitation")
    fun sendSalonInvitation(
        @s_2("id") salonId: Int,
    ): bl.a_2

    /**
     * The masters path returns List<SalonEmployee>, while the employees path below returns
     * List<SalonMaster>.
     */
    @f_2("api/v2/salons/{id}/masters")
    fun getZalriTix(
        @s_2("id") salonId: Int,
    ): bl.k_2<List<SalonEmployee>>

    @f_2("api/v2/salons/{id}/employees")
    fun getSalonEmployees(
        @s_2("id") salonId: Int,
    ): bl.k_2<List<SalonMaster>>

    /**
     * Master paths put the user_id placeholder under the salon, and getSalonMaster returns a
     * Master.
     */
    @f_2("api/v2/salons/{salon_id}/masters/{user_id}")
    fun getSalonMaster(
        @s_2("salon_id") salonId: Int,
        @s_2("user_id") userId: Int
    ): bl.k_2<Master>

    /**
     * Creating a bill sends no body and returns bl.a_2. getSalonBills reads the list back.
     */
    @o_2("api/v2/salons/{id}/bills")
    fun createSalonBill(
        @s_2("id") salonId: Int
    ): bl.a_2

    @f_2("api/v2/salons/{id}/bills")
    fun getSalonBills(
        @s_2("id") salonId: Int,
    ): bl.k_2<List<SalonBills>>

    @f_2("api/v2/salons/{id}/balance")
    fun getSalonBalance(
        @s_2("id") salonId: Int
    ): bl.k_2<SalonBalance>

    @o_2("api/v2/salons/{id}/services")
    fun createSalonService(
        @s_2("id") salonId: Int,
        @a_2 body: b0_2
    ): bl.k_2<SalonSkills>

    @b_2("api/v2/salons/{id}/services/{service_id}")
    fun deleteSalonService(
        @s_2("id") salonId: Int,
        @s_2("service_id") serviceId: Int,
    ): bl.a_2

    /**
     * skills[] and services[] are nullable lists. getSalonSkills and getSalonFreeMasters take the
     * same pair.
     */
    @f_2("api/v2/salons/{id}/services")
    fun getSalonServices(
        @s_2("id") salonId: Int,
        @t_2("skills[]") skills: List<Int>?,
        @t_2("services[]") services: List<Int>?,
    ): bl.k_2<List<SalonSkills>>

    @p_2("api/v2/salons/{id}/skills")
    fun updateSalonSkills(
        @s_2("id") salonId: Int,
        @a_2 body: b0_2
    ): bl.k_2<List<PivotedSkill>>

    @f_2("api/v2/salons/{id}/skills")
    fun getSalonSkills(
        @s_2("id") salonId: Int,
        @t_2("skills[]") skills: List<Int>?,
        @t_2("services[]") services: List<Int>?,
    ): bl.k_2<List<PivotedSkill>>

    /**
     * date is a non-null String and is always supplied, while the skill and service filters may be
     * null.
     */
    @f_2("api/v2/salons/{id}/free-masters")
    fun getSalonFreeMasters(
        @s_2("id") salonId: Int,
        @t_2("date") date: String,
        @t_2("skills[]") skills: List<Int>?,
        @t_2("services[]") services: List<Int>?,
    ): bl.k_2<List<SalonMaster>>

    @f_2("api/v2/salons/{id}/legal")
    fun getSalonLegal(
        @s_2("id") salonId: Int,
    ): bl.k_2<SalonLegal>

    @o_2("api/v2/salons/{id}/call-request")
    fun requestSalonCall(
        @s_2("id") salonId: Int
    ): bl.a_2

    @f_2("api/v2/salons/{id}/purchases")
    fun getSalonPurchases(
        @s_2("id") salonId: Int,
    ): bl.k_2<List<SalonPurchases>>

    /**
     * Master services and master skills are both updated through p_2 with a b0_2 body, and both
     * return List<Skill>.
     */
    @p_2("api/v2/salons/{salon_id}/masters/{user_id}/services")
    fun updateSalonMasterServices(
        @s_2("salon_id") salonId: Int,
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2
    ): bl.k_2<List<Skill>>


    @b_2("api/v2/salons/{id}")
    fun deleteSalon(
        @s_2("id") salonId: Int
    ): bl.a_2

    /**
     * addSalonMaster takes a user_id and no body. createSalonMaster sends a body and gets a
     * SalonEmployee back.
     */
    @o_2("api/v2/salons/{salon_id}/masters/{user_id}")
    fun addSalonMaster(
        @s_2("salon_id") salonId: Int,
        @s_2("user_id") userId: Int,
    ): bl.a_2

    @o_2("api/v2/salons/{salon_id}/masters")
    fun createSalonMaster(
        @s_2("salon_id") salonId: Int,
        @a_2 body: b0_2
    ): bl.k_2<SalonEmployee>

    @p_2("api/v2/salons/{salon_id}/masters/{user_id}")
    fun updateSalonMaster(
        @s_2("salon_id") salonId: Int,
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2,
    ): bl.k_2<SalonEmployee>

    @b_2("api/v2/salons/{salon_id}/masters/{user_id}")
    fun deleteSalonMaster(
        @s_2("salon_id") salonId: Int,
        @s_2("user_id") userId: Int,
    ): bl.a_2

    @p_2("api/v2/salons/{salon_id}/masters/{user_id}/skills")
    fun updateSalonMasterSkills(
        @s_2("salon_id") salonId: Int,
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2,
    ): bl.k_2<List<Skill>>

    @p_2("api/v2/salons/{id}/services/{service_id}")
    fun updateSalonService(
        @s_2("id") salonId: Int,
        @s_2("service_id") serviceId: Int,
        @a_2 body: b0_2,
    ): bl.k_2<SalonSkills>

    @f_2("api/v2/salons/{salon_id}/deeplink")
    fun getSalonDeeplink(
        @s_2("salon_id") salonId: Int,
    ): bl.k_2<LinkData>

    @o_2("api/v2/salons/{id}/invitation/reject")
    fun rejectSalonInvitation(
        @s_2("id") salonId: Int
    ): bl.a_2

    /**
     * phone is a required query string, and matches come back as User records.
     */
    @f_2("api/v2/salons/{salon_id}/applicants")
    fun getSalonApplicants(
        @s_2("salon_id") salonId: Int,
        @t_2("phone") phone: String
    ): bl.k_2<List<User>>

    @n_2("api/v2/salons/{salon_id}/info")
    fun replaceSalonInfo(
        @s_2("salon_id") salonId: Int,
        @a_2 info: SalonInfo
    ): bl.k_2<SalonInfo>
}
