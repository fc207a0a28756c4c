/*
 * Callable as (SkillCategory) -> Unit; each call passes the category straight to the activity
 * presenter's onCategorySelected.
 */
package app.salon.skills

import app.skills.model.SkillCategory
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity

class CategoryClickListener(private val activity: ServiceProviderCategoriesActivity) :
    (SkillCategory) -> Unit {

    override fun invoke(category: SkillCategory) {
        activity.presenter.onCategorySelected(category)
    }
}
