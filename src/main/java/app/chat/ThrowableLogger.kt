/*
 * Wraps Logger.logError as a function value, so it can be passed wherever a Throwable handler is
 * expected.
 */
package app.chat

import logging.Logger

class ThrowableLogger : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        Logger.logError(t)
    }

    companion object {
        /**
         * Shared instance; the class holds no state.
         */
        val LOGGER = ThrowableLogger()
    }
}
