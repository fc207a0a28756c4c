/*
 * Forwards a chosen section to the fragment's salon view.
 */
package app.profile

import ui.model.TitledItem

internal class SectionSelectListener(private val owner: SalonProfileFragment) : (TitledItem) -> Unit {

    override fun invoke(section: TitledItem) {
        owner.salonView().selectSection(section)
    }

}
