package app.service

import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImageInfo
import app.portfolio.model.PortfolioResponse
import app.result.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** Implemented by app.repository.PortfolioRepository. */
interface BookmarkService {
    fun saveBookmarks(portfolios: List<Portfolio>)
    fun replaceBookmarks(portfolios: List<Portfolio>)
    fun countBookmarks(id: Int): Observable<List<Portfolio>>
    fun listAllBookmarks(): Observable<List<Portfolio>>
    fun listBookmarks(i: Int): Observable<List<Portfolio>>
    fun listBookmarkTags(i: Int): Observable<List<PortfolioImageInfo>>
    fun addBookmark(portfolio: Portfolio): Observable<Portfolio>
    fun deleteBookmark(portfolio: Portfolio)
    fun removeBookmark(id: Int, portfolio: Int): Completable
    fun updateBookmark(portfolio: Portfolio)
    fun tagBookmark(portfolio: Portfolio, excludedNames: List<String>): Observable<PortfolioResponse>
    fun listBookmarkFolders(): Observable<List<PortfolioImageInfo>>
    fun listPinnedBookmarks(i: Int): Observable<List<Portfolio>>
    fun pageBookmarks(i: Int, i2: Int): Observable<Optional<Portfolio>>
    fun pageBookmarkFolders(i: Int): Observable<Optional<Portfolio>>
    fun moveBookmark(i: Int, portfolio: Portfolio): Observable<Portfolio>
    fun moveBookmarkRange(i: Int, i2: Int)
    fun saveBookmarkWithTags(i: Int, portfolio: Portfolio, excludedNames: List<String>): Observable<Portfolio>
    fun openBookmarkFolder(id: Int)
    fun clearBookmarkFolder(i: Int): Completable

    // Single reads under the names the profile and portfolio presenters give them.
    /** The own works as stored on the device. */
    fun getPortfolio(): Single<List<Portfolio>> = listAllBookmarks().firstOrError()

    /** The works of the salon [salonId] as stored on the device. */
    fun getPortfolio(salonId: Int): Single<List<Portfolio>> = listBookmarks(salonId).firstOrError()

    /** The stored thumbnails of all works. */
    fun getAllPortfolio(): Single<List<PortfolioImageInfo>> = listBookmarkFolders().firstOrError()

    /** The thumbnails of the works of [id] from the server. */
    fun getPortfolioById(id: Int): Single<List<PortfolioImageInfo>> = listBookmarkTags(id).firstOrError()

    /** Drops the image [imageId] from the stored work [workId] (moveBookmarkRange under the name the portfolio steps call). */
    fun move(workId: Int, imageId: Int) = moveBookmarkRange(workId, imageId)

    /** Drops the stored work [workId] with its images (openBookmarkFolder under the name the portfolio steps call). */
    fun remove(workId: Int) = openBookmarkFolder(workId)

    /** Stores the work as the server returned it after an edit (updateBookmark). */
    fun updatePortfolio(portfolio: Portfolio) = updateBookmark(portfolio)

    /** Adds the new work the server returned to the stored ones (saveBookmarks). */
    fun savePortfolio(portfolio: Portfolio?) = saveBookmarks(listOfNotNull(portfolio))

    /** A salon's stored portfolio replaced by [portfolios] (the old entries are deleted). */
    fun deleteBookmarks(portfolios: List<Portfolio>) = replaceBookmarks(portfolios)

    /** Notes a visit through a shared profile link (owner id and type, device id, user id), as AccountService does. */
    fun registerDeepLinkVisit(ownerId: Int, ownerType: String, uuid: String?, userId: Int?): Completable
}
