// Stand-in for the Stripe 3DS2 SDK's challenge button: a plain button.
package com.stripe.android.stripe3ds2.views

import android.content.Context
import androidx.appcompat.widget.AppCompatButton

class ThreeDS2Button(context: Context) : AppCompatButton(context)
