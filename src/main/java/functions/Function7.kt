/*
 * Seven-parameter function type declaring no members beyond those of Function.
 */
package functions

interface Function7<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
