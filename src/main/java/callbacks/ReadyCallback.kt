package callbacks

/**
 * Told when a presenter becomes ready for its view and when it goes idle.
 */
interface ReadyCallback {
    fun onPresenterReady()
    fun onPresenterIdle()
}
