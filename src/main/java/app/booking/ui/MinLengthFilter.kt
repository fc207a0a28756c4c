/*
 * Keeps only matches of three or more characters and rejects shorter ones.
 */
package app.booking.ui


object MinLengthFilter : Function1<MatchResult, Boolean> {
    override fun invoke(it: MatchResult): Boolean = it.value.length > 2
}
