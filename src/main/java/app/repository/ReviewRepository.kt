package app.repository

import app.advert.data.AdvertRepository
import app.api.ApiServices
import app.domain.location.MetroLine
import app.service.NoteService
import javax.inject.Inject
import javax.inject.Named

/**
 * Repository to access location data
 */
class ReviewRepository @Inject
/**
 * dbManager is public so LoadReviewsCallable can reach it.
 */
constructor(@param:Named("authorized") private val networkUtils: ApiServices, val dbManager: AdvertRepository) : NoteService {

    // The local search is packed into a Callable instead of being run here. It runs when call() is
    // invoked.
    override fun findNotes(user: String?, dirty: String?, dirty2: Boolean): bl.k_2<List<MetroLine>> {
        return ml.f_2(LoadReviewsCallable(this, user, dirty, dirty2))
    }

    override fun saveNotes(list: List<MetroLine>) {
        dbManager.saveCategories(list)
    }

    override fun listNotes(dirty: String?): bl.k_2<List<MetroLine>> {
        return networkUtils.metro().getMetroStations(dirty)
    }

}
