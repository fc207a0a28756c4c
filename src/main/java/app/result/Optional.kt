/*
 * Wraps a single value in a data class, including null when M is nullable.
 */
package app.result

data class Optional<M>(val value: M)
