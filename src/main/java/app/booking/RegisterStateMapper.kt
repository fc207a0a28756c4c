/*
 * Maps any list to RegisterState.REGISTER, ignoring its contents.
 */
package app.booking

import app.result.RegisterState

object RegisterStateMapper : (List<*>) -> RegisterState {
    override fun invoke(it: List<*>) = RegisterState.REGISTER
}
