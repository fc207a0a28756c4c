/*
 * Keeps matches with at least one non-whitespace character and rejects empty or all-blank ones.
 */
package app.booking.ui


object NotBlankFilter : Function1<MatchResult, Boolean> {
    override fun invoke(it: MatchResult): Boolean = it.value.isNotBlank()
}
