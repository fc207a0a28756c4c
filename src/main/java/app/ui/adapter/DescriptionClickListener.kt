/*
 * Expands an advert's collapsed description when tapped: it puts back the full text, lifts the
 * line limit and records the advert's id in the adapter, so later binds keep the text expanded.
 */
package app.ui.adapter

import android.view.View
import app.advert.Advert
import com.google.android.material.textview.MaterialTextView

class DescriptionClickListener(
    private val textView: MaterialTextView,
    private val advert: Advert,
    private val adapter: AdvertAdapter,
    private val description: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        textView.text = description
        textView.maxLines = Int.MAX_VALUE
        adapter.expandedAdvertIds.add(advert.id)
    }
}
