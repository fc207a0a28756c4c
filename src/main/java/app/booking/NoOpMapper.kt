package app.booking

import app.result.RegisterState

/**
 * Maps any register state to Unit.
 */
@Suppress("UNUSED_PARAMETER")
class NoOpMapper : Function1<RegisterState, Unit> {

    /**
     * Returns Unit regardless of input.
     * @param irrelevant unused parameter
     * @return Unit object
     */
    override fun invoke(irrelevant: RegisterState): Unit = Unit

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    companion object {
        val INSTANCE = NoOpMapper()
    }
}
