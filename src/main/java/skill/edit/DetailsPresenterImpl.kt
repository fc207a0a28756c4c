/*
 * Keeps a skill's ids, duration, price and currency between dialog callbacks and turns each field
 * edit or button press into calls on the view. loadSkill has to run before bindView, because
 * bindView only shows what loadSkill stored. After that, the text-change handlers rewrite price
 * and duration and keep the reduce button, hint and minutes label in step. submit sends values
 * back only when both duration and price are nonzero.
 */
package skill.edit

import app.base.BasePresenter2
import app.booking.ui.PriceFormatter
import app.country.Country as Country2
import app.resources.ResourceProvider
import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.math.RoundingMode
import java.text.DecimalFormat
import javax.inject.Inject
import kotlin.math.round

class DetailsPresenterImpl<T : DetailsView> @Inject constructor(private val resManager: ResourceProvider) : BasePresenter2<T>(null, resManager), DetailsPresenter<T> {

    /**
     * Sends the ids stored by loadSkill, which stay -1 if it never ran.
     */
    override fun requestRemove() {
        view?.submitRemove(skillId, categoryId)
    }

    // Rounds the entered duration to the nearest multiple of five
    override fun roundDuration(durationString: String) {
        // Example: 12 gives 2.4, which rounds to 2, so 10; 13 gives 2.6, so 15. An integer over 5
        // never ends in .5, so ties cannot occur. Unparsable text counts as 0 and is left
        // untouched.
        val duration = durationString.toIntOrNull() ?: 0
        val product = duration / 5.0
        val pmi = round(product).toInt() * 5
        if (duration != pmi) view?.setDurationText(pmi.toString())
    }

    override fun decreaseDuration(durationString: String) {
        var duration = durationString.toIntOrNull() ?: 0
        if (duration == 0) return
        // Example: 20 becomes 5. 10 drops to -5 and is clamped to 0, so the field is emptied
        // instead of showing 0 and the reduce button is disabled.
        duration -= 15
        if (duration < 0) duration = 0
        view?.setDurationText(if (duration > 0) "$duration" else "")
        view?.moveCursorToDurationEnd()
        if (duration == 0) view?.setReduceButtonEnabled(false)
    }

    override fun increaseDuration(durationString: String) {
        var duration = durationString.toIntOrNull() ?: 0
        // Steps only while below 480, so 470 still becomes 485.
        if (duration < 480) {
            duration += 15
            view?.setDurationText("$duration")
            view?.moveCursorToDurationEnd()
        }
        if (duration > 0) view?.setReduceButtonEnabled(true)
    }

    override fun submit(durationString: String) {
        // Zero duration is reported before zero price, so only one message shows. Price is the
        // stored value, not re-read from the field.
        val actualDuration = durationString.toIntOrNull() ?: 0
        when {
            actualDuration == 0 -> view?.showMessage(resManager.getZeroDurationMessage())
            price == 0.0 -> view?.showMessage(resManager.getZeroPriceMessage())
            else -> view?.submitValues(skillId, categoryId, actualDuration, price)
        }
    }

    private var currencyBadge: String = FQCurrency.RUB.badge
    private var isEdit: Boolean = false
    private var skillId: Int = -1
    private var categoryId: Int = -1
    private var duration: Int = 0
    private var price: Double = 0.0
    /**
     * Lets the first emptying of the duration field restore 30; later an empty field stays empty
     * and shows the hint.
     */
    private var useDefaultDuration = true

    override fun loadSkill(skillId: Int, categoryId: Int, duration: Int, price: Double, currencyId: Int, isEdit: Boolean) {
        this.skillId = skillId
        this.categoryId = categoryId
        this.duration = duration
        this.price = price
        this.isEdit = isEdit
        // An unknown currency id falls back to the badge of Country2.UAE's default currency.
        currencyBadge = (FQCurrency.fromId(currencyId) ?: Country2.UAE.defaultCurrency).badge
    }

    override fun bindView() {
        view?.setAddButtonVisible(!isEdit)
        view?.setSaveButtonVisible(isEdit)
        view?.setRemoveButtonVisible(isEdit)
        view?.setPriceCurrency(currencyBadge)
        view?.setDurationText((if (duration > 0) duration else 30).toString())
        // Example: 12.39 shows as 12.3 and 12.0 as 12, because priceFormat keeps one decimal and
        // rounds down.
        view?.setPrice(priceFormat.format(price))
    }

    override fun onPriceTextChanged(integerPart: String?, delimiter: String?, decimalPart: String?, fractionPart: String?) {
        // The first element becomes the price that submit checks, the second is written back into
        // the field; delimiter is not passed on.
        val result = PriceFormatter.format(integerPart, decimalPart, fractionPart, priceFormat)
        price = result.first
        view?.setPrice(result.second)
        view?.moveCursorToPriceEnd()
    }

    override fun onDurationTextChanged(firstPart: String?, middlePart: String?, lastPart: String?) {
        // Example: parts 6, 0, 0 give 600, which is clamped to 480; empty or unparsable input
        // counts as 0.
        var value = ((firstPart ?: "") + (middlePart ?: "") + (lastPart ?: "")).toIntOrNull() ?: 0
        if (value > 480) value = 480
        view?.setReduceButtonEnabled(value > 0)
        view?.setDurationText((if (value > 0) "$value" else if (useDefaultDuration) "30" else ""))
        view?.setDurationHint(if (value > 0) "" else resManager.getDefaultDurationHint())
        view?.setMinutesLabelVisible(value > 0)
        view?.moveCursorToDurationEnd()
        if (value <= 0) useDefaultDuration = false
    }

    /**
     * Initialized with the other properties at construction, so it is ready before bindView runs.
     */
    private val priceFormat = DecimalFormat("0.#").apply { roundingMode = RoundingMode.DOWN }
}
