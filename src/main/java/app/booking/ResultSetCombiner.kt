/*
 * Collects the messages of whichever of two category results are errors into an insertion-ordered
 * set, attached first, then deleted.
 */
package app.booking

import java.util.LinkedHashSet

object ResultSetCombiner :
    (SalonCategoriesUseCase.CategoriesResult, SalonCategoriesUseCase.CategoriesResult) -> Set<Any> {
    override fun invoke(
        resAttached: SalonCategoriesUseCase.CategoriesResult,
        resDeleted: SalonCategoriesUseCase.CategoriesResult
    ): Set<Any> {
        // As a set, an identical message from both results appears once; two successes give an
        // empty set.
        val resultList = LinkedHashSet<Any>()
        if (resAttached is SalonCategoriesUseCase.CategoriesResult.CategoriesError) {
            resultList.add(resAttached.message)
        }
        if (resDeleted is SalonCategoriesUseCase.CategoriesResult.CategoriesError) {
            resultList.add(resDeleted.message)
        }
        return resultList
    }
}
