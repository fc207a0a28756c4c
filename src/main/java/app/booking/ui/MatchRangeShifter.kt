package app.booking.ui


// Moves the span back by two characters for each earlier match
object MatchRangeShifter : Function2<Int, MatchResult, SpanUtils.TextRange> {
    /**
     * Example: shift 1 and a match at 10..15 gives a span from 8 to 12.
     */
    override fun invoke(shift: Int, matchedResult: MatchResult): SpanUtils.TextRange = SpanUtils.TextRange(matchedResult.value, matchedResult.range.start - 2 * shift, matchedResult.range.endInclusive - 2 * shift - 1)
}
