package app.addaccount

import threeds.CardCryptogram
import ur.CardValidator
import kotlin.jvm.internal.Ref

/**
 * The add-card step run through runSafely: seals the checked card into the cryptogram packet
 * that is sent as the new payment account, and leaves it in checkSum (null when none is made).
 */
internal class ChatClickListener(
    private val checkSum: Ref.ObjectRef<String>,
    private val details: CardValidator
) : () -> Unit {
    override fun invoke() {
        checkSum.element = CardCryptogram.create(details.cardNumber, details.expiryDate, details.cvc)
    }
}
