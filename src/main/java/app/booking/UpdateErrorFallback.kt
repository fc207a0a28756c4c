package app.booking

import io.reactivex.functions.Function

/** A failed update answered as a failed result (as MultiCallback's kind 1); kind only tells the call sites apart. */
class UpdateErrorFallback(val kind: Int) : Function<Throwable, ProfileRepository.Result> {
    override fun apply(error: Throwable): ProfileRepository.Result = ProfileRepository.Result.Failure(error)
}
