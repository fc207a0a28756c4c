/*
 * Turns any Unit into a new categories-loading result, behaving the same as DefaultAccountFactory.
 */
package app.booking

internal object DefaultAddFactory : (Unit) -> SalonCategoriesUseCase.CategoriesResult.CategoriesLoading {
	override fun invoke(unit: Unit): SalonCategoriesUseCase.CategoriesResult.CategoriesLoading {
		return SalonCategoriesUseCase.CategoriesResult.CategoriesLoading()
	}
}
