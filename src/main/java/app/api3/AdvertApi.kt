package app.api3

import app.advert.Advert
import `in`.b0_2
import tr.a_2
import tr.b_2
import tr.f_2
import tr.o_2
import tr.p_2
import tr.s_2
import tr.t_2

interface AdvertApi {

    /**
     * like and up are POSTs on sub-paths of an advert and return bl.a_2 rather than an Advert.
     */
    @o_2("api/v2/adverts/{id}/like")
    fun likeAdvert(
        @s_2("id") advertId: Int,
    ): bl.a_2

    @o_2("api/v2/adverts/{id}/up")
    fun raiseAdvert(
        @s_2("id") advertId: Int,
    ): bl.a_2

    @b_2("api/v2/adverts/{id}")
    fun deleteAdvert(
        @s_2("id") advertId: Int,
    ): bl.a_2

    @p_2("api/v2/adverts/{id}")
    fun updateAdvert(
        @s_2("id") advertId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Advert>

    @o_2("api/v2/adverts")
    fun createAdvert(
        @a_2 body: b0_2
    ): bl.k_2<Advert>

    @f_2("api/v2/adverts/{id}")
    fun getAdvert(
        @s_2("id") advertId: Int
    ): bl.k_2<Advert>

    /**
     * The Int? filters free, status, parentSkillId and userId may be null. type, city,
     * withInactive, userAdverts, limit and page are non-null and always supplied.
     */
    @f_2("api/v2/salons/{id}/adverts")
    fun getSalonAdverts(
        @s_2("id") salonId: Int,
        @t_2("type") type: String,
        @t_2("free") free: Int?,
        @t_2("with_inactive") withInactive: Int,
        @t_2("user_adverts") userAdverts: Int,
        @t_2("status") status: Int?,
        @t_2("city") city: String,
        @t_2("parent_skill_id") parentSkillId: Int?,
        @t_2("user_id") userId: Int?,
        @t_2("limit") limit: Int,
        @t_2("page") page: Int,
    ): bl.k_2<List<Advert>>

    /**
     * Takes the same filters as getSalonAdverts, but salonId is a nullable query value here rather
     * than a path segment.
     */
    @f_2("api/v2/adverts")
    fun getAdverts(
        @t_2("type") type: String,
        @t_2("free") free: Int?,
        @t_2("with_inactive") withInactive: Int,
        @t_2("user_adverts") userAdverts: Int,
        @t_2("status") status: Int?,
        @t_2("city") city: String,
        @t_2("parent_skill_id") parentSkillId: Int?,
        @t_2("user_id") userId: Int?,
        @t_2("salon_id") salonId: Int?,
        @t_2("limit") limit: Int,
        @t_2("page") page: Int,
    ): bl.k_2<List<Advert>>
}
