/*
 * Ignores its input list and invalidates the cache entry for the stored category id.
 */
package app.booking

internal class CategoryCacheRefresher(
	private val cacheOwner: CategoryUseCase,
	private val categoryId: Int
) : (List<Any>) -> Unit {
	override fun invoke(it: List<Any>) {
		cacheOwner.cacheStore.invalidate(categoryId)
	}
}
