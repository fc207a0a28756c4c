/*
 * Maps a salon id to a Single that loads the salon through SalonByIdCallable on the io scheduler;
 * loadSalon flatMaps its id source through it. An id of -1 becomes a NoDataException error instead
 * of a request.
 */
package app.salon.register

import app.loaders.SalonByIdCallable
import com.selbenia.feelqueen.domain.exceptions.NoDataException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SalonIdLoader(private val presenter: RegisterSalonPresenter<*>) : (Int) -> Single<*> {
    override fun invoke(salonId: Int): Single<*> =
        if (salonId != -1) {
            val salonRepository = presenter.salonRepository
            Single.fromCallable(SalonByIdCallable(salonId, 5, salonRepository))
                .subscribeOn(Schedulers.io())
        } else {
            Single.error<Any>(NoDataException())
        }
}
