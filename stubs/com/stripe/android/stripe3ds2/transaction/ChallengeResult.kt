// Stand-in for the Stripe 3-D Secure 2 SDK's challenge outcome (the served SDK needs a newer
// androidx.core). No challenge is ever run here, so none is ever made; callers only pass it on.
package com.stripe.android.stripe3ds2.transaction

open class ChallengeResult
