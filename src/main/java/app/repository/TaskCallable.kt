package app.repository

import app.booking.EventListLoader
import app.result.Optional
import java.util.concurrent.Callable

internal class TaskCallable(private val id: Int, private val taskType: Int, private val owner: Any): Callable<Any> {
    /**
     * taskType decides how owner is cast: 0 EventRepositoryImpl, 1 PortfolioRepository, anything
     * else EventListLoader. A mismatch throws ClassCastException.
     */
    override fun call(): Any = when (taskType) {
        0 -> (owner as EventRepositoryImpl).database.getEventIds(id)
        // This is wrapped in Optional because Single.fromCallable turns a null result into an
        // error.
        1 -> Optional((owner as PortfolioRepository).dbManager.getAdvertAt(id))
        else -> (owner as EventListLoader).eventRepository.loadEvent(id)
    }
}
