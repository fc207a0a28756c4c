// Stand-in for the Stripe 3DS2 SDK's challenge screen host: a press on its button cancels the challenge, so authentication never completes.
package com.stripe.android.stripe3ds2.views

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class ChallengeActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun Pe(button: ThreeDS2Button, activity: ChallengeActivity, v: View?) {
            button.isEnabled = false
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
