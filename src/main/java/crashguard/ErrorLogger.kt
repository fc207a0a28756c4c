package crashguard

import java.util.Collections
import logging.Logger

/**
 * Shields optional features from their own crashes: once code of a class has thrown and been
 * logged here, that class counts as disabled for the rest of the process and its callers skip it.
 * A class may be passed as itself or by one of its instances.
 */
object ErrorLogger {

    private val disabled: MutableSet<Class<*>> = Collections.synchronizedSet(HashSet())

    fun isDisabled(clazz: Any): Boolean = disabled.contains(keyOf(clazz))

    fun logError(clazz: Any, th: Throwable) {
        disabled.add(keyOf(clazz))
        Logger.error(th, "${keyOf(clazz).simpleName} disabled after a crash")
    }

    private fun keyOf(clazz: Any): Class<*> = if (clazz is Class<*>) clazz else clazz.javaClass
}
