/*
 * Forwards a master picked in the fragment's list to its presenter's selectMaster.
 */
package booking

import ui.model.SelectableOption

class MasterSelectFunction(val fragment: EditMasterWorkingTimeFragment) : (SelectableOption) -> Unit {
    override fun invoke(master: SelectableOption) {
        fragment.presenter.selectMaster(master)
    }
}
