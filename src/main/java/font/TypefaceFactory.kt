package font

import android.graphics.Typeface

/**
 * Factory for creating Typeface instances from Font information.
 */
interface TypefaceFactory {
    /**
     * Create a Typeface for the given weight and style.
     */
    fun create(weight: FontWeight, style: FontStyle): Typeface

    /**
     * Create a Typeface for the given FontFamily at the specified weight and style.
     */
    fun createForFamily(
        family: FontFamily,
        weight: FontWeight,
        style: FontStyle
    ): Typeface
}
