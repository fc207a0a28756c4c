// Stand-in for the Stripe 3DS2 SDK's challenge web view (see ThreeDS2WebViewClient): keeps what the customer submitted and tells its click listener.
package com.stripe.android.stripe3ds2.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class ChallengeZoneWebView(context: Context) : FrameLayout(context) {
    var userEntry: String = ""
        private set

    private var clickListener: View.OnClickListener? = null

    fun setOnHtmlSubmitClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun onHtmlSubmit(data: String) {
        userEntry = data
        clickListener?.onClick(this)
    }
}
