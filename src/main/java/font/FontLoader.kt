package font

import android.graphics.Typeface

/**
 * Interface for loading fonts.
 */
internal interface FontLoader {
    /**
     * Loads a font resource.
     *
     * @param font The font to load
     * @return The loaded font object
     */
    suspend fun load(font: Font): Any?

    /**
     * Loads a font and returns it as a Typeface.
     *
     * @param font The font to load
     * @return The Typeface
     */
    fun loadTypeface(font: Font): Typeface?

    /**
     * Clears all cached font data.
     */
    fun clearCache()
}
