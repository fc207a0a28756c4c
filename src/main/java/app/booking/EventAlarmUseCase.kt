package app.booking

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
}
