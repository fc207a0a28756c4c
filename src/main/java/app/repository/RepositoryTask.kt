package app.repository

import app.result.Optional
import java.util.concurrent.Callable

/**
 * Deferred store read of PortfolioRepository, picked by kind: 1 the stored work with this id,
 * wrapped in Optional because fromCallable turns a null result into an error.
 */
internal class RepositoryTask(private val id: Int, private val kind: Int, private val owner: Any) : Callable<Any> {
    override fun call(): Any = when (kind) {
        1 -> Optional((owner as PortfolioRepository).dbManager.getAdvertAt(id))
        else -> throw IllegalArgumentException("kind $kind")
    }
}
