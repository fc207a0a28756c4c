package app.tutorial.ui

/**
 * A dialog action; kind 0 (the invalid-city notice) only closes the dialog, so the user can pick
 * again.
 */
class BackgroundInitTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> Unit
        }
    }
}
