package app.booking.ui

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object PriceFormatter {

    /**
     * Keeps at most one decimal place: 12.34 gives "12.3" and 12.0 gives "12".
     */
    val priceFormat = DecimalFormat("0.#")

    /** The plain price format under the name the skill list reads. */
    val formatter: DecimalFormat get() = priceFormat
    /**
     * Groups thousands with a space and uses an English decimal point: 1234567.5 gives "1 234
     * 567.5".
     */
    val spacedPriceFormat = DecimalFormat("###,###.#").apply {
        decimalFormatSymbols = DecimalFormatSymbols(Locale.ENGLISH).apply {
            groupingSeparator = ' '
        }
    }

    /**
     * Compares prices to one decimal place. toString avoids binary expansion, so 2.25 rounds
     * half-even to 2.2 and 2.35 to 2.4. Both null returns false, and exactly one null returns
     * true.
     */
    fun pricesDiffer(d1: Double?, d2: Double?): Boolean {
        return when {
            d1 == null && d2 == null -> false

            d1 != null && d2 != null -> {
                val d1BD = BigDecimal(d1.toString())
                        .setScale(1, BigDecimal.ROUND_HALF_EVEN)

                val d2BD = BigDecimal(d2.toString())
                        .setScale(1, BigDecimal.ROUND_HALF_EVEN)

                d1BD != d2BD
            }

            else -> true
        }
    }

    fun formatPriceWithCurrency (currency: String, price: Double): String {
        return price.let(spacedPriceFormat::format)
                .let {
                    "$it $currency"
                }
    }

    /** The price with the currency badge after it, as the list rows and panels show it. */
    fun format(currency: String, price: Double): String = formatPriceWithCurrency(currency, price)

    /** [parsePriceInput] under the name the amount and price fields call. */
    fun format(before: String?, inserted: String?, after: String?, format: DecimalFormat): Pair<Double, String> =
        parsePriceInput(before, inserted, after, format)

    /** [format] under the name the transaction screen uses. */
    fun formatAmount(before: String?, inserted: String?, after: String?, format: DecimalFormat): Pair<Double, String> =
        format(before, inserted, after, format)

    fun formatPrice (price: Double): String {
        return priceFormat.format(price)
    }

    /** [formatPrice] under the name the salon payments screen uses. */
    fun getPrice(price: Double): String = formatPrice(price)

    /**
     * Rebuilds text-field input from the text before, the change and the text after. Returns the
     * parsed value and the text to display.
     */
    fun parsePriceInput(
            before: String?,
            cs: String?,
            after: String?,
            currentDecimalFormat: DecimalFormat

    ): Pair<Double, String> {

        val sum = (before ?: "") + (cs ?: "") + (after ?: "")

        with(currentDecimalFormat) {
            val normalizedSum = sum
                    .replace(decimalFormatSymbols.groupingSeparator.toString(), "")
                    .replace(",", ".")

            val value = normalizedSum
                    .let {
                        // with more than one decimal point the input is cut at the last one
                        val dotCount = it.count { char -> char == '.' }
                        // With two or more dots, "1.2.3" becomes "1.2" and "1.2." becomes "1.2".
                        val lastDotOccurrence = if (dotCount >= 2) it.lastIndexOf('.') else -1

                        when (lastDotOccurrence != -1) {
                            true -> it.substring(0, lastDotOccurrence)
                            else -> it
                        }
                    }
                    .let { sumWithoutThousandSeps ->
                        val lastChar = when {
                            sumWithoutThousandSeps.isEmpty() -> null
                            else -> sumWithoutThousandSeps[sumWithoutThousandSeps.length - 1]
                        }

                        when {
                            // Empty or zero input collapses to 0, unless it ends with a dot, so
                            // "0." can still be typed.
                            sum.isEmpty()
                                    || sumWithoutThousandSeps.toDoubleOrNull() == 0.0
                                    && (lastChar == null || lastChar != '.')
                            -> 0.0 to "0"

                            else -> {
                                // A lone decimal point reads as 0; other non-numeric input that
                                // gets this far throws NumberFormatException.
                                val parsedSum = if (sumWithoutThousandSeps == ".") 0.0 else sumWithoutThousandSeps.toDouble()

                                when {
                                    // the raw input is kept while a trailing decimal point is typed
                                    normalizedSum
                                            .last() == '.'

                                            && sumWithoutThousandSeps
                                            .length == normalizedSum
                                            .length
                                    -> parsedSum to sum

                                    else -> parsedSum to format(parsedSum)
                                }
                            }
                        }
                    }

            return Pair(value.first, value.second)
        }
    }

    /** [parsePriceInput] under the name the custom-skill price field calls. */
    fun calculatePrice(before: String?, inserted: String?, after: String?, format: DecimalFormat): Pair<Double, String> =
        parsePriceInput(before, inserted, after, format)

    /** The price with the currency badge after it, under the name the client profile calls. */
    fun formatPrice(currency: String, price: Double): String = formatPriceWithCurrency(currency, price)
}
