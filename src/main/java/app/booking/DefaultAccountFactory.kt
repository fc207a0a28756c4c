/*
 * Maps each Unit signal to a new categories-loading result, creating a fresh instance on every
 * call.
 */
package app.booking

internal object DefaultAccountFactory : (Unit) -> SalonCategoriesUseCase.CategoriesResult.CategoriesLoading {
	override fun invoke(unit: Unit): SalonCategoriesUseCase.CategoriesResult.CategoriesLoading {
		return SalonCategoriesUseCase.CategoriesResult.CategoriesLoading()
	}
}
