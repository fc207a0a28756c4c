package ui

/** Something that has a listener to tell once its work is complete. */
interface CompletionHost {
    val listener: Listener

    fun interface Listener {
        fun onComplete()
    }
}
