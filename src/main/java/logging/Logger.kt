package logging

import timber.log.Timber

/**
 * The app's log. Every call goes to Timber, so nothing is printed until a tree is planted.
 */
object Logger {

    fun log(message: String) {
        Timber.d(message)
    }

    fun d(message: String) {
        Timber.d(message)
    }

    fun debug(message: String) {
        Timber.d(message)
    }

    fun warn(message: String) {
        Timber.w(message)
    }

    fun error(message: String) {
        Timber.e(message)
    }

    fun error(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun error(throwable: Throwable, message: String) {
        Timber.e(throwable, message)
    }

    fun logError(message: String) {
        Timber.e(message)
    }

    fun logError(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun logException(throwable: Throwable) {
        Timber.e(throwable)
    }

    /**
     * A log whose lines carry the given tag, e.g. the simple name of the screen that writes them.
     */
    fun forTag(tag: String): TaggedLog = TaggedLog(tag)

    class TaggedLog(private val tag: String) {
        fun info(message: String) {
            Timber.tag(tag).i(message)
        }
    }
}
