/*
 * Click callback that forwards a tapped profile section to the fragment's presenter through
 * onSectionClicked.
 */
package app.panels

import ui.model.TitledItem

class SectionClickHandler(private val fragment: MasterProfileFragment) :
    Function1<TitledItem, Unit> {
    override fun invoke(section: TitledItem) {
        this.fragment.presenter.onSectionClicked(section)
    }
}
