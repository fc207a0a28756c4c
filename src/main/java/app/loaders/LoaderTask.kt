package app.loaders

import app.booking.SalonUseCase
import app.repository.PortfolioRepository
import java.util.concurrent.Callable

/**
 * One Callable serves several deferred store reads; kind picks the branch and the type owner is
 * cast to: 1 PortfolioRepository (the cached portfolio of salon id), 5 SalonUseCase (the cached
 * salon with this id, as an Optional). A mismatch throws ClassCastException.
 */
class LoaderTask(private val id: Int, private val kind: Int, private val owner: Any) : Callable<Any> {
    override fun call(): Any = when (kind) {
        1 -> (owner as PortfolioRepository).dbManager.getCachedEvents(id)
        5 -> (owner as SalonUseCase).salonRepository.getMediaFlags(id, true)
        else -> throw IllegalArgumentException("kind $kind")
    }
}

/** SalonIdLoader's name for the same loader. */
typealias SalonByIdCallable = LoaderTask
