package app.common

import app.search2.SearchResult
import io.reactivex.functions.Function

/**
 * What a failed request is replaced with; kind 3 (the term suggestions of the skill search) gives
 * an empty search result, so the combined search still shows the skills.
 */
class ErrorFallback(private val kind: Int) : Function<Throwable, SearchResult> {
    override fun apply(error: Throwable): SearchResult =
        when (kind) {
            else -> SearchResult()
        }
}
