/*
 * Queries places for one category when called: categoryId 4 becomes skills = [4], and readonly
 * passes false as includeSkills.
 */
package app.categories

import java.util.concurrent.Callable

class CategoriesCallable(
    private val categoryId: Int,
    private val owner: CategoryRepositoryFacade
) : Callable<Any?> {

    private val readonly: Boolean = false

    override fun call(): Any? {
        return owner.repository.listMapPlaces(
            skills = listOf(categoryId),
            includeSkills = readonly
        )
    }
}
