package app.booking

import app.booking.ProfileRepository.Result

/**
 * Maps any value to a new empty result.
 */
internal object EmptyResourceLambda : Function1<Unit, Result> {
    /**
     * A fresh Result.Empty per call; no instance is shared between calls.
     */
    override fun invoke(it: Unit): Result = Result.Empty()
}
