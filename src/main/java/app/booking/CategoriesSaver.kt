/*
 * Stores the categories through the service repository's saveCategories and returns the same list
 * so a chain can continue.
 */
package app.booking


class CategoriesSaver(private val dataSyncUseCase: DataSyncUseCase) : Function1<List<Category>, List<Category>> {
    override fun invoke(categories: List<Category>): List<Category> {
        dataSyncUseCase.serviceRepository.saveCategories(categories)
        return categories
    }
}
