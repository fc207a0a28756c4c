package app.booking

class DelayedRunnable(
    private val value: Int,
    private val mode: Int,
    private val owner: SalonCategoriesUseCase
) : el.a_2 {
    @Throws(Throwable::class)
    override fun run() {
        // Mode 0 selects; any other mode deselects the same value.
        when (mode) {
            0 -> owner.categoryRepository.markSelected(value)
            else -> owner.categoryRepository.markDeselected(value)
        }
    }
}
