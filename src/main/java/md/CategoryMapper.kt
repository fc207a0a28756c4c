package md

/**
 * Text helpers of the add-card form: the card number is shown in groups of four digits
 * ("1234 5678 9012 3456") and the expiry as "MM/YY".
 */
object CategoryMapper {
    const val cardNumberPattern = "#### #### #### ####"
    const val expiryPattern = "##/##"

    /**
     * True when text is exactly length characters long with separator at every step-th place
     * (the 5th, 10th, ... for step 5) and a digit everywhere else.
     */
    fun isSeparatedAt(separator: Char, length: Int, step: Int, text: String): Boolean =
        text.length == length && text.withIndex().all { (i, c) ->
            if ((i + 1) % step == 0) c == separator else c.isDigit()
        }

    /** The first count digits of text; everything else is dropped. */
    fun takeFirst(count: Int, text: String): String = text.filter { it.isDigit() }.take(count)

    /**
     * Puts the digits into the pattern's '#' places; a separator is written only when a digit
     * follows it.
     */
    fun applyPattern(digits: String, pattern: String, separator: Char): String {
        val out = StringBuilder()
        var next = 0
        for (c in pattern) {
            if (next >= digits.length) break
            if (c == '#') out.append(digits[next++]) else out.append(if (c == separator) separator else c)
        }
        return out.toString()
    }

    /**
     * The images of the portfolio that the portfolio form hands back: they travel here rather than
     * in the result intent, and the portfolio grid puts them back on the returned portfolio.
     */
    @JvmField
    var V1: List<app.portfolio.model.PortfolioImage>? = null
}
