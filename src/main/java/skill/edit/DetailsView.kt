/*
 * Lists the widget updates the presenter can request, plus submitValues and submitRemove, which
 * hand a finished or removed skill back to the dialog's owner.
 */
package skill.edit

import app.mvp.view.BaseView

interface DetailsView : BaseView {
    fun setAddButtonVisible(visible: Boolean)
    fun submitRemove(skillId: Int, categoryId: Int)
    fun setDurationText(durationString: String?)
    fun setDurationHint(durationHint: String)
    fun setPrice(priceString: String?)
    fun setPriceCurrency(currencyBadge: String)
    fun moveCursorToPriceEnd()
    fun setReduceButtonEnabled(b: Boolean)
    fun setSaveButtonVisible(visible: Boolean)
    fun setRemoveButtonVisible(visible: Boolean)
    fun setMinutesLabelVisible(visible: Boolean)
    fun moveCursorToDurationEnd()
    /**
     * Called only when both duration and price are nonzero.
     */
    fun submitValues(skillId: Int, categoryId: Int, duration: Int, price: Double)
}
