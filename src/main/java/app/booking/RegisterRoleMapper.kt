package app.booking

import app.result.RegisterState

/**
 * Maps any list to the register state.
 */
@Suppress("UNUSED_PARAMETER")
class RegisterRoleMapper : Function1<List<*>, RegisterState> {

    /**
     * Returns the register state regardless of input.
     * @param irrelevant unused parameter
     * @return [RegisterState.REGISTER]
     */
    override fun invoke(irrelevant: List<*>): RegisterState = RegisterState.REGISTER

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    companion object {
        val INSTANCE = RegisterRoleMapper()
    }
}
