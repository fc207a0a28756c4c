// Stand-in for the Stripe 3DS2 SDK's challenge web-view client (see PaymentConfiguration): hands a submitted challenge form on.
package com.stripe.android.stripe3ds2.views

class ThreeDS2WebViewClient {
    fun interface OnHtmlSubmitListener {
        fun onHtmlSubmit(data: String)
    }
}
