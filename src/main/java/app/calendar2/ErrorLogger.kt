/*
 * Error consumer that passes any Throwable to Logger.error and nothing more.
 */
package app.calendar2

import logging.Logger

object ErrorLogger : (Throwable) -> Unit
{
    override operator fun invoke(throwable: Throwable)
    {
        Logger.error(throwable)
    }
}
