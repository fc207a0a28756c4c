package search

import app.domain.location.MetroLine
import bl.g_2
import mappers.ListFunction
import ml.j_2

/**
 * presenter.city is read on each call, so a later setCity applies to the next query.
 */
class QueryMapper(val presenter: SearchPresenterImpl<*>) : (String) -> g_2<List<MetroLine>> {
    override fun invoke(lower: String): g_2<List<MetroLine>> {
        val single = presenter.repository.fetchWithDefaults(presenter.city, lower)
        return j_2(single, ListFunction(1))
            .h()
    }
}
