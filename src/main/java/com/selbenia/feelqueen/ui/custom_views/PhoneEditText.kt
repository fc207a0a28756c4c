package com.selbenia.feelqueen.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import phoneinput.PhoneInputView

/**
 * The phone number field of the login and client screens: a country spinner and the number.
 */
open class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhoneInputView(context, attrs)
