/*
 * When called, fetches the category repository's map area for the stored index and returns it
 * wrapped in Optional.
 */
package app.booking

import app.result.Optional
import java.util.concurrent.Callable

class CallableLoader(
    private val owner: SalonCategoriesUseCase,
    private val index: Int
) : Callable<Any> {
    @Throws(Exception::class)
    override fun call(): Any {
        return Optional(
            owner.categoryRepository.getMapArea(index)
        )
    }
}
