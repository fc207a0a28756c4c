/*
 * Wraps a paged stored-event search for Single.fromCallable: statuses, page size, order, offset
 * and user id pass through, without keywords or excluded tags.
 */
package app.repository

import java.util.concurrent.Callable

internal class PagedEventListCallable(private val repository: EventRepositoryImpl, private val statuses: List<String?>, private val limit: Int, private val orderBy: Int, private val offset: Int, private val id: Int): Callable<Any> {
    override fun call(): Any = repository.database.searchAdvertsAdvanced(statuses, limit, null, null, orderBy, offset, id)
}
