package app.booking

import logging.Logger

/**
 * Logs the received error.
 */
internal object LogErrorLambda : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // Only logs; the error is not rethrown from here.
        Logger.error(it)
    }
}
