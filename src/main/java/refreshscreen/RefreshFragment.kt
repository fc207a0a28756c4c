package refreshscreen

/** A screen with pull-to-refresh whose presenter reloads on a pull. */
interface RefreshFragment {
    fun presenter(): Presenter

    fun interface Presenter {
        fun onRefresh()
    }
}
