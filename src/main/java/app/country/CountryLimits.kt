/*
 * Fixed per-region amount limits, monthly cap, minimum count and transfer bounds, all as Int; fee
 * is 0 for every constant.
 */
package app.country

enum class CountryLimits(
    val minAmount: Int,
    val maxAmount: Int,
    val maxMonthly: Int,
    val minCount: Int,
    val minTransfer: Int,
    val maxTransfer: Int,
) {
    BELARUS(40, 100, 500, 1, 5, 20),
    GBP(100, 400, 2000, 1, 10, 50),
    RUSSIA(2000, 5000, 20000, 50, 200, 500),
    POLAND(150, 600, 3000, 10, 20, 50),
    AED(150, 600, 3000, 10, 20, 50);

    val fee = 0
}
