/*
 * Base class that keeps a zero-argument factory function yielding values of T.
 */
package app.flow

abstract class ProducerHolder<T>(
    val producer: () -> T
)
