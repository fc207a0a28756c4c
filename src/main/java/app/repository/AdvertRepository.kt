/*
 * Implements AdvertService by mapping advert actions onto the authorized ApiServices adverts()
 * endpoints or onto the injected DbManager. Network methods return the endpoint's Completable or
 * Single unchanged, so nothing runs until a caller subscribes. Create and update build a
 * JSONObject and post it through RequestUtils.toRequestBody. searchAdverts reads through dbManager
 * in a deferred SearchAdvertsCall, while searchAdvertsPaged asks the server and picks the salon or
 * general endpoint from LoginPrefs. updateAdvert, setAdvertsVisible and removeFavoriteAdvert touch
 * only dbManager and return nothing.
 */
package app.repository

import app.advert.Advert
import androidx.appcompat.widget.u0_2
import app.portfolio.model.PortfolioImage
import app.api.ApiServices
import api.RequestUtils
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import app.advert.data.AdvertRepository as DbManager
import app.prefs.LoginPrefs
import app.service.AdvertService
import app.skills.model.SkillCategory
import javax.inject.Inject
import javax.inject.Named
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class AdvertRepository @Inject constructor(
    @Named("authorized") private val networkUtils: ApiServices,
    val dbManager: DbManager,
    val userPrefsManager: LoginPrefs
) : AdvertService {

    override fun toggleFavouriteAdvert(id: Int): Completable {
        return networkUtils.adverts().likeAdvert(id)
    }

    override fun publishAdvert(id: Int): Completable {
        return networkUtils.adverts().raiseAdvert(id)
    }

    override fun hideAdvert(id: Int): Completable {
        return networkUtils.adverts().deleteAdvert(id)
    }

    override fun getAdvert(id: Int): Single<Advert> {
        return networkUtils.adverts().getAdvert(id)
    }

    override fun searchAdverts(
        option: AdvertOption?,
        hasFilter: Boolean?,
        includeClosed: Boolean,
        onlyFree: Boolean,
        pageSize: Int?,
        pageIndex: Int,
        sortOrder: Int
    ): Single<List<Advert>> {
        // Single.fromCallable defers the dbManager query until subscription, so the read runs on
        // the scheduler the caller subscribes on, and an exception from the query arrives as
        // onError.
        return Single.fromCallable(SearchAdvertsCall(this, option, hasFilter, includeClosed, onlyFree, pageSize, pageIndex, sortOrder))
    }

    override fun createAdvert(
        type: String?,
        date: String?,
        isFree: Boolean,
        text: String?,
        skills: List<SkillCategory>?,
        images: ArrayList<PortfolioImage>?
    ): Single<Advert> {
        val labels = networkUtils.adverts()
        val json = JSONObject()
        try {
            json.put("type", type)
            json.put("date", date)
            // The server flag is numeric, with true sent as 1 and false as 0. Skills and images
            // are added only when their id lists are non-empty, so an empty selection leaves the
            // key out entirely.
            json.put("is_free", if (isFree) 1 else 0)
            json.put("text", text)
            RequestUtils.getCategoryIds(skills).also { if (it.isNotEmpty()) json.put("skills", JSONArray(it)) }
            RequestUtils.getNewImages(images).also { if (it.isNotEmpty()) json.put("images", JSONArray(it)) }
        } catch (error: JSONException) {
            Timber.e(error)
        }
        // If any put throws JSONException, the error is only logged and the request still goes out
        // with the fields put before the failure.
        return labels.createAdvert(RequestUtils.toRequestBody(json.toString()))
    }

    override fun updateAdvert(advert: Advert) {
        // Passes a one-element list with false, which is the same dbManager.savePhotos call that
        // setAdvertsVisible makes with the caller's flag.
        dbManager.savePhotos(arrayListOf(advert), false)
    }

    override fun saveAdvertTags(advert: Advert, skills: List<SkillCategory>?): Single<Advert> {
        val labels = networkUtils.adverts()
        val id = advert.id
        val json = JSONObject()
        try {
            json.put("status", u0_2.g(advert.status))
            json.put("date", advert.date)
            json.put("is_free", advert.free)
            json.put("text", advert.text)
            // the advert's own skills are sent when no categories were chosen
            val skillIds = if (skills.isNullOrEmpty()) RequestUtils.getSkillIds(advert.skills) else RequestUtils.getCategoryIds(skills)
            // Unlike createAdvert, skills is always written here, as an empty array if neither
            // source yields ids. New and deleted images go under separate keys, each only when
            // present.
            json.put("skills", JSONArray(skillIds))
            RequestUtils.getNewImages(advert.images).also { if (it.isNotEmpty()) json.put("images", JSONArray(it)) }
            RequestUtils.getDeletedImages(advert.images).also { if (it.isNotEmpty()) json.put("deleted_images", JSONArray(it)) }
        } catch (error: JSONException) {
            Timber.e(error)
        }
        return labels.updateAdvert(id, RequestUtils.toRequestBody(json.toString()))
    }

    override fun setAdvertsVisible(adverts: List<Advert>, visible: Boolean) {
        dbManager.savePhotos(adverts, visible)
    }

    override fun searchAdvertsPaged(
        option: AdvertOption?,
        hasFilter: Boolean?,
        includeClosed: Boolean,
        onlyFree: Boolean,
        skillId: Int?,
        query: String?,
        minPrice: Int?,
        maxPrice: Int?,
        salonId: Int?,
        pageIndex: Int,
        sortOrder: Int
    ): Single<List<Advert>> {
        // Maps the nullable filter to the server's numeric active parameter: true becomes 1, false
        // becomes 0, and null stays null.
        val active = when (hasFilter) {
            true -> 1
            false -> 0
            null -> null
        }
        val service = networkUtils
        // an admin of the logged-in salon gets the salon's own adverts
        if (salonId?.equals(userPrefsManager.getLoggedInSalonId()) == true && userPrefsManager.isLoggedInUserAdmin()) {
            // In this branch maxPrice is not forwarded: null is passed in its position, and
            // salonId leads the argument list.
            return service.adverts().getSalonAdverts(
                salonId, option?.serverStr, active,
                if (includeClosed) 1 else 0, if (onlyFree) 1 else 0,
                skillId, query, minPrice, null, pageIndex, sortOrder
            )
        }
        return service.adverts().getAdverts(
            option?.serverStr, active, if (includeClosed) 1 else 0, if (onlyFree) 1 else 0,
            skillId, query, minPrice, maxPrice, salonId, pageIndex, sortOrder
        )
    }

    /**
     * Deletes only through dbManager.deleteAdvert, and no server call is made.
     */
    override fun removeFavoriteAdvert(id: Int) {
        dbManager.deleteAdvert(id)
    }
}
