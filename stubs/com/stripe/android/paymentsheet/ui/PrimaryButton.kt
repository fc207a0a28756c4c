// Stand-in for the Stripe SDK's payment-sheet primary button: only its state, whose click action the sheet runs.
package com.stripe.android.paymentsheet.ui

class PrimaryButton {
    class UIState(val label: String, val onClick: () -> Unit)
}
