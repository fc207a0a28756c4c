/*
 * Handles an option click by notifying the fragment's listener and then dismissing the sheet.
 */
package app.menuoptions

import app.ui.dismissSafely

class OptionClickHandler(private val fragment: MenuOptionsFragment) : Function1<Any, Unit> {
    override fun invoke(option: Any) {
        fragment.listener?.onOptionSelected(option as MenuOption)
        fragment.dismissSafely()
    }
}
