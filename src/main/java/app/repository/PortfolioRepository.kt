/*
 * Implements BookmarkService for portfolios by routing each call either to the local advert store
 * or to remote API endpoints. Local reads are wrapped in fromCallable task objects, so the store
 * is queried only when the returned Observable is subscribed, on whatever scheduler the subscriber
 * picks. Local writes run at once on the calling thread. Remote create and update calls build a
 * JSON body from the Portfolio fields with PortfolioJson, log any JSONException, and still send
 * whatever fields were written before the failure.
 */
package app.repository

import app.advert.data.AdvertRepository
import app.api.ApiServices
import app.api.PortfolioJson
import app.loaders.LoaderTask
import logging.Logger
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImageInfo
import app.portfolio.model.PortfolioResponse
import app.result.Optional
import app.service.BookmarkService
import app.tasks.StringUtils
import io.reactivex.Completable
import app.api.RequestBodies
import io.reactivex.Observable
import io.reactivex.internal.operators.observable.ObservableFromCallable
import java.util.concurrent.Callable
import javax.inject.Inject
import javax.inject.Named
import org.json.JSONArray
import org.json.JSONException

/**
 * The task classes are typed Callable<Any?>, so each is cast to the element type its method
 * promises, and that cast is unchecked.
 */
@Suppress("UNCHECKED_CAST")
class PortfolioRepository @Inject
constructor(
    @param:Named("authorized") val networkUtils: ApiServices,
    val dbManager: AdvertRepository
) : BookmarkService {

    override fun saveBookmarks(portfolios: List<Portfolio>) {
        // Appends rather than replacing, unlike replaceBookmarks, and runs synchronously on the
        // caller's thread.
        dbManager.appendAdverts(portfolios)
    }

    override fun replaceBookmarks(portfolios: List<Portfolio>) {
        dbManager.replaceAdverts(portfolios)
    }

    override fun countBookmarks(id: Int): Observable<List<Portfolio>> {
        return networkUtils.portfolioApi().getPortfolio(id).toObservable()
    }

    override fun listAllBookmarks(): Observable<List<Portfolio>> {
        // Index 0 of SdkStartupTask returns the store's works list; the query runs only on
        // subscription.
        return Observable.fromCallable(SdkStartupTask(0, this) as Callable<List<Portfolio>>)
    }

    override fun listBookmarks(i: Int): Observable<List<Portfolio>> {
        // The cast is unchecked because of erasure, so a task result of another type fails where a
        // subscriber uses the items, not here.
        return ObservableFromCallable(LoaderTask(i, 1, this) as Callable<List<Portfolio>>)
    }

    override fun listBookmarkTags(i: Int): Observable<List<PortfolioImageInfo>> {
        return networkUtils.portfolioRoutes().getPortfolioThumbnail(i).toObservable()
    }

    override fun addBookmark(portfolio: Portfolio): Observable<Portfolio> {
        val portfolioApi = networkUtils.masterLegacy()
        // Tags go out as one comma-joined string here, whereas moveBookmark sends them as a JSON
        // array; null local tags leave the key out.
        val json = StringUtils.newJsonObject(PortfolioJson)
        try {
            json.put("title", portfolio.title)
            json.put("description", portfolio.description)
            val portfolioTags = portfolio.localTags
            if (portfolioTags != null) {
                json.put("tags", PortfolioJson.joinWithCommas(portfolioTags))
            }
            json.put("images", PortfolioJson.joinNewPhotoDataUris(portfolio.images))
            json.put("type", portfolio.type)
        } catch (e: JSONException) {
            // A JSON failure is only logged, so the request below still goes out with the fields
            // put before it; the other body builders below behave the same way.
            Logger.error(e)
        }

        // Created through the legacy master API, while moveBookmark creates items through
        // portfolioApi.
        return portfolioApi.setPortfolio(PortfolioJson.toJsonRequestBody(json.toString())).toObservable()
    }

    override fun deleteBookmark(portfolio: Portfolio) {
        dbManager.pinAdvert(portfolio)
    }

    override fun removeBookmark(id: Int, portfolio: Int): Completable {
        return networkUtils
                .portfolioApi()
                .deletePortfolioItem(id, portfolio)
    }

    override fun updateBookmark(portfolio: Portfolio) {
        dbManager.addAdvert(portfolio)
    }

    override fun tagBookmark(portfolio: Portfolio, excludedNames: List<String>): Observable<PortfolioResponse> {
        val portfolioApi = networkUtils.masterLegacy()
        val itemCountRequestBody = StringUtils.newJsonObject(PortfolioJson)
        try {
            itemCountRequestBody.put("title", portfolio.title)
            itemCountRequestBody.put("description", portfolio.description)

            // Each list is put only when it is non-empty, so a field with nothing to change is
            // left out of the body.
            val filteredTags = PortfolioJson.filterExcludedNames(portfolio, excludedNames)
            if (!filteredTags.isEmpty()) {
                itemCountRequestBody.put("attachTags", JSONArray(filteredTags))
            }

            val itemJsonItems = PortfolioJson.getRemovedItems(portfolio, excludedNames)
            if (!itemJsonItems.isEmpty()) {
                itemCountRequestBody.put("detachTags", JSONArray(itemJsonItems))
            }

            val newPhotoDataUris = PortfolioJson.newPhotoDataUris(portfolio.images)
            if (!newPhotoDataUris.isEmpty()) {
                itemCountRequestBody.put("newImages", JSONArray(newPhotoDataUris))
            }

            val existingPhotoIds = PortfolioJson.existingPhotoIds(portfolio.images)
            if (!existingPhotoIds.isEmpty()) {
                itemCountRequestBody.put("deleteImages", JSONArray(existingPhotoIds))
            }
        } catch (e: JSONException) {
            Logger.error(e)
        }

        val requestBody = PortfolioJson.toJsonRequestBody(itemCountRequestBody.toString())
        val id = portfolio.id
        // Sent to the legacy update endpoint under the portfolio's own id; saveBookmarkWithTags
        // builds a similar body with different key names for portfolioApi.
        return portfolioApi.updatePortfolio(id, requestBody).toObservable()
    }

    override fun listBookmarkFolders(): Observable<List<PortfolioImageInfo>> {
        // Index 0 of BackgroundQueryTask returns the stored portfolio thumbnails.
        return Observable.fromCallable(BackgroundQueryTask(0, this) as Callable<List<PortfolioImageInfo>>)
    }

    override fun listPinnedBookmarks(i: Int): Observable<List<Portfolio>> {
        return networkUtils.portfolioRoutes().getPortfolio(i).toObservable()
    }

    override fun pageBookmarks(i: Int, i2: Int): Observable<Optional<Portfolio>> {
        // Offset and limit reach findAdvert in that order, and the single result is emitted inside
        // an Optional.
        return ObservableFromCallable(PortfolioRangeTask(this, i, i2))
    }

    override fun pageBookmarkFolders(i: Int): Observable<Optional<Portfolio>> {
        // Built like listBookmarks, passing the id, the constant 1 and this repository to the
        // task.
        return ObservableFromCallable(RepositoryTask(i, 1, this) as Callable<Optional<Portfolio>>)
    }

    override fun moveBookmark(i: Int, portfolio: Portfolio): Observable<Portfolio> {
        val portfolioApi = networkUtils.portfolioApi()
        val itemCountRequestBody = StringUtils.newJsonObject(PortfolioJson)
        try {
            itemCountRequestBody.put("title", portfolio.title)
            itemCountRequestBody.put("description", portfolio.description)
            itemCountRequestBody.put("type", portfolio.type)
            val portfolioTags = portfolio.localTags
            if (portfolioTags != null) {
                itemCountRequestBody.put("tags", JSONArray(portfolioTags))
            }
            // A null result omits the images key, while a non-null empty list still sends an empty
            // array.
            val images = PortfolioJson.newPhotoDataUrisOrNull(portfolio.images)
            if (images != null) {
                itemCountRequestBody.put("images", JSONArray(images))
            }
        } catch (e: JSONException) {
            Logger.error(e)
        }
        val requestBody = PortfolioJson.toJsonRequestBody(itemCountRequestBody.toString())
        return portfolioApi.createPortfolioItem(i, requestBody).toObservable()
    }

    override fun moveBookmarkRange(i: Int, i2: Int) {
        dbManager.setScore(i, i2)
    }

    override fun saveBookmarkWithTags(i: Int, portfolio: Portfolio, excludedNames: List<String>): Observable<Portfolio> {
        val portfolioApi = networkUtils.portfolioApi()
        val itemCountRequestBody = StringUtils.newJsonObject(PortfolioJson)
        try {
            itemCountRequestBody.put("title", portfolio.title)
            itemCountRequestBody.put("description", portfolio.description)
            itemCountRequestBody.put("type", portfolio.type)

            // Same change-list approach as tagBookmark but with the keys tags, detached_tags,
            // images and deleted_images, so the two request bodies are not interchangeable.
            val filteredTags = PortfolioJson.filterExcludedNames(portfolio, excludedNames)
            if (!filteredTags.isEmpty()) {
                itemCountRequestBody.put("tags", JSONArray(filteredTags))
            }

            val removedItems = PortfolioJson.getRemovedItems(portfolio, excludedNames)
            if (!removedItems.isEmpty()) {
                itemCountRequestBody.put("detached_tags", JSONArray(removedItems))
            }

            val newPhotoDataUris = PortfolioJson.newPhotoDataUris(portfolio.images)
            if (!newPhotoDataUris.isEmpty()) {
                itemCountRequestBody.put("images", JSONArray(newPhotoDataUris))
            }

            val existingPhotoIds = PortfolioJson.existingPhotoIds(portfolio.images)
            if (!existingPhotoIds.isEmpty()) {
                itemCountRequestBody.put("deleted_images", JSONArray(existingPhotoIds))
            }
        } catch (e: JSONException) {
            Logger.error(e)
        }

        val requestBody = PortfolioJson.toJsonRequestBody(itemCountRequestBody.toString())
        val id = portfolio.id
        // Both the outer id i and the portfolio's own id are passed to updatePortfolioItem.
        return portfolioApi.updatePortfolioItem(i, id, requestBody).toObservable()
    }

    override fun openBookmarkFolder(id: Int) {
        dbManager.pauseAdvert(id)
    }

    override fun clearBookmarkFolder(i: Int): Completable {
        // Deletes a whole portfolio by id through the legacy API, while removeBookmark deletes a
        // single item through portfolioApi.
        return networkUtils.masterLegacy().deletePortfolio(i)
    }

    // A null uuid or userId is forwarded unchanged to the referral request builder.
    override fun registerDeepLinkVisit(ownerId: Int, ownerType: String, uuid: String?, userId: Int?): Completable =
        networkUtils.user().addReferral(RequestBodies.createUserReferralsRequest(ownerId, ownerType, uuid, userId))
}
