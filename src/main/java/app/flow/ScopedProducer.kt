/*
 * Concrete ProducerHolder that passes its factory function straight to the base class.
 */
package app.flow

class ScopedProducer<T>(
    producer: () -> T
) : ProducerHolder<T>(producer)
