// Stand-in for datatransport's retry policy, merged into CallbackHandler by R8; the type of one upload attempt.
package retry

class RetryPolicy {
    interface Attempt
}
