/*
 * Rx Action on the owner's category repository: it marks the stored value selected when mode is 0
 * and deselected for any other mode.
 */
package app.booking

import io.reactivex.functions.Action

class DelayedRunnable(
    private val value: Int,
    private val mode: Int,
    private val owner: SalonCategoriesUseCase
) : Action {
    @Throws(Throwable::class)
    override fun run() {
        when (mode) {
            0 -> owner.categoryRepository.markSelected(value)
            else -> owner.categoryRepository.markDeselected(value)
        }
    }
}
