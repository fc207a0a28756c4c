/*
 * Converts a regex match to a TextRange with an exclusive end, so range 3..5 gives 3 and 6.
 */
package app.booking.ui


object MatchRangeMapper : Function1<MatchResult, SpanUtils.TextRange> {
    override fun invoke(matchedResult: MatchResult): SpanUtils.TextRange = SpanUtils.TextRange(matchedResult.value, matchedResult.range.start, matchedResult.range.endInclusive + 1)
}
