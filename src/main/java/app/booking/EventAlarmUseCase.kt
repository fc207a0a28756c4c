package app.booking

import app.domain.location.CityItem
import io.reactivex.Single
import app.repository.AuthRepository
import app.places.PlacesAutocompleteService as CategoryQueryImpl
import app.categories.CategoryQuery
import javax.inject.Inject

/**
 * Use case that holds the category query.
 */
class EventAlarmUseCase @Inject constructor(
    authRepository: AuthRepository,
    repository: CategoryQueryImpl
) : AuthenticatedUseCase(authRepository) {

    /**
     * Exposes the injected implementation only through the CategoryQuery interface.
     */
    val repository: CategoryQuery = repository

    /** Cities whose names match the query, within the country of the given short code (any with none). */
    @Suppress("UNCHECKED_CAST")
    fun getCities(query: String, countryCode: String?): Single<List<CityItem>> =
        Single.fromCallable { repository.queryCategories(query, countryCode.orEmpty()) as List<CityItem> }
}
