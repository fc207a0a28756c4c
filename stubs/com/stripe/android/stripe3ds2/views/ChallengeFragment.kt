// Stand-in for the Stripe 3DS2 SDK's challenge screen: its clicks cancel the challenge, so authentication never completes.
package com.stripe.android.stripe3ds2.views

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

class ChallengeFragment : Fragment() {

    companion object {
        @JvmStatic
        fun Le(fragment: ChallengeFragment, v: View) = Ge(fragment, v)

        @JvmStatic
        fun Ge(fragment: ChallengeFragment, v: View) {
            fragment.activity?.setResult(Activity.RESULT_CANCELED)
            fragment.activity?.finish()
        }
    }
}
