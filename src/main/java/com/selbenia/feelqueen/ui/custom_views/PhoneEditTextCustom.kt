package com.selbenia.feelqueen.ui.custom_views

import android.content.Context
import android.util.AttributeSet

/**
 * The phone number field of the salon, employee and login forms: a country spinner and the number.
 */
class PhoneEditTextCustom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhoneEditText(context, attrs)
