/*
 * Reads the Places API key from a string resource, or yields an empty string without a context.
 */
package app.places

import android.content.Context

import app.categories.KeyManager

import com.selbenia.feelqueen.R

class PlacesApiKeyProvider(private val context: Context?) : KeyManager {
    override fun getPlacesApiKey(): String =
        context?.getString(R.string.google_places_geo_key) ?: ""
}
