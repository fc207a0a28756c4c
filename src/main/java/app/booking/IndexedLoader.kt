package app.booking

import app.domain.location.LocationAddress

/**
 * Loads the salon with a fixed id, whatever address is passed in.
 */
class IndexedLoader(
    val owner: SalonUseCase,
    val index: Int
) : Function1<LocationAddress, Any?> {

    /**
     * Loads the salon with the stored id
     * @param irrelevant unused parameter
     * @return the result of the salon lookup
     */
    override fun invoke(irrelevant: LocationAddress): Any? = owner.salonRepository.getMediaById(index)
}
