package app.statistics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Income totals kept as mutable fields that a JSON reader fills by their SerializedName keys. The
 * explicit empty constructor leaves every number at zero until then.
 */
class IncomeStatistics : Serializable {

    @SerializedName("count_events")
    var countEvents: Int = 0

    @SerializedName("avg_price")
    var avgPrice: Double = 0.toDouble()

    @SerializedName("currency_id")
    var currencyId: Int = 0

    @SerializedName("income_amount")
    var incomeAmount: Double = 0.toDouble()

    @SerializedName("expenses_amount")
    var expensesAmount: Double = 0.toDouble()

    constructor() {

    }
}
