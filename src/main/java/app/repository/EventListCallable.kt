/*
 * Wraps a stored-event search for Single.fromCallable, passing statuses, keywords, excluded tags
 * and order, with -1 as page size.
 */
package app.repository

import java.util.concurrent.Callable

internal class EventListCallable(private val repository: EventRepositoryImpl, private val statuses: List<String?>, private val keywords: String?, private val notTagNames: String?, private val orderBy: Int) : Callable<Any> {
    override fun call(): Any = repository.database.searchAdvertsAdvanced(statuses, -1, keywords, notTagNames, orderBy, null, null)
}
