// Stand-in for the Stripe SDK's browser-authentication screen, merged into TaggedCallback by R8: hands the browser's result back to its caller and closes.
package com.stripe.android.payments

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class StripeBrowserLauncherActivity : ComponentActivity() {
    fun onBrowserResult(result: ActivityResult) {
        setResult(result.resultCode, result.data)
        finish()
    }
}
