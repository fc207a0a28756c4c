package app.ui.dialog

/**
 * Which progress indicator a load shows while it runs: BasePresenter2.dispatchState shows it and
 * setState hides it again. NONE loads silently.
 */
enum class ViewState {
    DIALOG,
    PANEL,
    SWIPE_REFRESH,
    FOOTER,
    NONE
}
