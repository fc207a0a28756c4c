package actions

/**
 * What a profile screen does for the lists and dialogs it hosts: open the whole portfolio, and
 * hear that a dialog it opened was dismissed.
 */
interface ProfileActions {
    fun onSeeAllPortfolio()
    fun onDialogDismissed()
}
