package ur

import java.time.YearMonth

/**
 * A bank card as the add-card form enters it, and the checks made on it before it is sent: the
 * number by length and Luhn checksum, the expiry (MMYY) by month and by not having passed.
 */
class CardValidator {
    var cardNumber: String? = null
    var expiryDate: String? = null
    var cvc: String? = null

    companion object {
        @JvmStatic
        fun isValidCardNumber(number: String?): Boolean {
            if (number == null || number.length !in 13..19 || !number.all { it.isDigit() }) {
                return false
            }
            // Luhn: from the right, every second digit is doubled (minus 9 above 9); the sum must
            // end in 0.
            var sum = 0
            number.reversed().forEachIndexed { index, c ->
                var digit = c - '0'
                if (index % 2 == 1) {
                    digit *= 2
                    if (digit > 9) digit -= 9
                }
                sum += digit
            }
            return sum % 10 == 0
        }

        @JvmStatic
        fun isValidExpiry(expiry: String?): Boolean {
            if (expiry == null || expiry.length != 4 || !expiry.all { it.isDigit() }) {
                return false
            }
            val month = expiry.substring(0, 2).toInt()
            if (month !in 1..12) {
                return false
            }
            val year = 2000 + expiry.substring(2).toInt()
            return !YearMonth.of(year, month).isBefore(YearMonth.now())
        }
    }
}
