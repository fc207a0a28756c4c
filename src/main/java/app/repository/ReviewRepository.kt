/*
 * Serves MetroLine lists either from the metro network endpoint or from the local
 * AdvertRepository, and stores fetched lists locally.
 */
package app.repository

import app.advert.data.AdvertRepository
import app.api.ApiServices
import app.domain.location.MetroLine
import app.service.NoteService
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Single

/**
 * Repository to access location data
 */
class ReviewRepository @Inject
/**
 * dbManager is public because LoadReviewsCallable reads it to run the local search.
 */
constructor(@param:Named("authorized") private val networkUtils: ApiServices, val dbManager: AdvertRepository) : NoteService {

    override fun findNotes(user: String?, dirty: String?, dirty2: Boolean): Single<List<MetroLine>> {
        // fromCallable defers the query until subscription and runs it again for each subscriber.
        return Single.fromCallable(LoadReviewsCallable(this, user, dirty, dirty2))
    }

    override fun saveNotes(list: List<MetroLine>) {
        dbManager.saveCategories(list)
    }

    override fun listNotes(dirty: String?): Single<List<MetroLine>> {
        return networkUtils.metro().getMetroStations(dirty)
    }

}
