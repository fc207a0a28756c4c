/*
 * Rx Action that casts owner to the use case its mode needs and runs one repository call with the
 * stored integer. Mode 0 removes a favourite advert, 1 updates the user provider, and any other
 * mode fetches from the salon repository.
 */
package app.booking

import io.reactivex.functions.Action

class DispatchRunnable(
    private val owner: AuthenticatedUseCase,
    private val value: Int,
    private val mode: Int
) : Action {
    @Throws(Throwable::class)
    override fun run() {
        when (mode) {
            0 -> {
                val useCase = owner as SearchUseCase
                useCase.searchRepository.removeFavoriteAdvert(value)
            }
            1 -> {
                val useCase = owner as PaymentUseCase
                useCase.userProvider.update(value)
            }
            else -> {
                val useCase = owner as SalonUseCase
                // Both text arguments to fetch are empty strings.
                useCase.salonRepository.fetch(value, "", "")
            }
        }
    }
}
