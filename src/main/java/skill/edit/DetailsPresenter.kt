/*
 * Declares what a skill details screen asks of its presenter: load and bind the skill's values,
 * react to typed or stepped duration and price, and submit or remove the skill.
 */
package skill.edit

import app.base.BasePresenter
import app.mvp.view.BaseView

interface DetailsPresenter<T : BaseView> : BasePresenter<T> {
    fun loadSkill(skillId: Int, categoryId: Int, duration: Int, price: Double, currencyId: Int, isEdit: Boolean)
    fun roundDuration(durationString: String)
    fun decreaseDuration(durationString: String)
    fun requestRemove()
    fun submit(durationString: String)
    fun onPriceTextChanged(integerPart: String?, delimiter: String?, decimalPart: String?, fractionPart: String?)
    fun bindView()
    fun increaseDuration(durationString: String)
    fun onDurationTextChanged(firstPart: String?, middlePart: String?, lastPart: String?)
}
