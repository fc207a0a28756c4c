/*
 * Combines three profile results into the set of messages of those that failed; successful or
 * empty results add nothing.
 */
package app.booking

import app.booking.ProfileRepository.Result

/**
 * Collects the values of the failed results into a set.
 */
internal object CollectResourceIdsLambda : Function3<Result, Result, Result, Set<String?>> {
    override fun invoke(resAddress: Result, resProfile: Result, resMain: Result): Set<String?> {
        // A set, so equal messages from two failures give one entry; with no failures it stays
        // empty.
        val set = mutableSetOf<String?>()
        if (resAddress is Result.Failure) set.add(resAddress.message)
        if (resProfile is Result.Failure) set.add(resProfile.message)
        if (resMain is Result.Failure) set.add(resMain.message)
        return set
    }
}
