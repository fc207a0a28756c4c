package app.menuoptions

import app.ui.dismissSafely

/**
 * Reports the selection first, then dismisses; listener may already be null.
 */
class OptionClickHandler(private val fragment: MenuOptionsFragment) : Function1<MenuOption, Unit> {
    override fun invoke(option: MenuOption) {
        fragment.listener?.onOptionSelected(option)
        fragment.dismissSafely()
    }
}
