package app.ui.adapter

import android.view.View
import feature.skillsearch.ListRow

internal class ItemClickListener(
    val adapter: SectionAdapter,
    val item: ListRow,
    val variant: Int
) : View.OnClickListener {
    /**
     * Variant 0 emits the row's skill on providerClicks; any other variant emits the row's master
     * on skillClicks.
     */
    override fun onClick(view: View) = when(variant) {
        0 -> {
            adapter.providerClicks.accept(item.skill)
            Unit
        }
        else -> {
            adapter.skillClicks.accept(item.master)
            Unit
        }
    }
}
