/*
 * Callable as (CheckableItem) -> Unit; each call hands the item unchanged to the activity
 * presenter's onItemSelected.
 */
package app.salon.skills

import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import ui.model.CheckableItem

class ItemSelectListener(private val activity: ServiceProviderCategoriesActivity) : (CheckableItem) -> Unit {

    override fun invoke(item: CheckableItem) {
        activity.presenter.onItemSelected(item)
    }
}
