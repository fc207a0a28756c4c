/*
 * Screen contract driven by SkillsPanelPresenter. The view draws the category list and a side
 * panel of category items, and shows the loading, lock, empty, confirm and summary states. It also
 * opens the next screens. Panel indexes follow category order, while scrollToPosition counts
 * category headers and skills together.
 */
package app.salon.skills

import app.mvp.view.BaseView
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.FQCurrency
import ui.model.CheckableItem
import ui.shadow.ServiceCategory

interface SkillsPanelView : BaseView {

    fun scrollToPosition(index: Int)

    fun setLocked2(locked: Boolean)

    fun setConfirmVisible(visible: Boolean)

    fun highlightPanelItem(index: Int)

    fun showUserSkillsScreen()

    fun setCustomMode(customMode: Boolean)

    fun openSalonSkills(salonId: Int)

    /**
     * additionalSkills counts the selected skills besides skillName, and totalTimeText is null
     * when the total duration is zero.
     */
    fun showSkillSummary(category: ServiceCategory, skillName: String,
                         additionalSkills: Int, totalPrice: String?, totalTimeText: String?)

    fun setHasChanges(hasChanges: Boolean)

    fun focusPanelItem(index: Int)

    fun setEmptyState(empty: Boolean)

    fun setLoading2(visible: Boolean)

    fun showCategories(data: ArrayList<SkillCategory>?, isLocked: Boolean, currency: FQCurrency)

    fun closeView()

    fun showPanelItems(categories: ArrayList<CheckableItem>)

    fun submitSkills(categories: ArrayList<SkillCategory>)

    /** A guest who picked services is asked to sign in; [protected]: to book them. */
    fun showPanelWithDefaults(protected: Boolean)

}
