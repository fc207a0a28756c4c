/*
 * On a category header tap, logs an analytics event, reads the header's checkbox and publishes the
 * category id paired with its checked state to the owner adapter's selection stream.
 */
package app.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import analytics.Analytics
import app.expandable.ExpandableGroup
import app.ui.holder2.ExpandableHeaderHolder
import com.selbenia.feelqueen.R
import kotlin.Pair as DateRange
import ui.model.ExpandableCategory

class CategoryCheckListener(val owner: SkillCategoryAdapter, val group: ExpandableGroup<*>, val holder: ExpandableHeaderHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        Analytics.getInstance().logEvent("SEARCH_AllCategory_CHECKBOX_PRESSED")
        // Throws ClassCastException if the group is not an ExpandableCategory.
        val category = group as ExpandableCategory
        val isChecked = holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).isChecked
        owner.selectionSubject.onNext(DateRange(category.id, isChecked))
        // allEmpty is a class-level flag shared by every SkillCategoryAdapter, and it records only
        // the last tap: unchecking any one category sets it true even if others stay checked.
        SkillCategoryAdapter.allEmpty = !holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).isChecked
    }
}
