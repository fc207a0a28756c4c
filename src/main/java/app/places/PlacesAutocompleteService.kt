/*
 * Fetches city predictions for a query, limited to one country, through the Places SDK and turns
 * each prediction into a CityItem. It starts the request, blocks until the task finishes, then
 * copies the predictions into a fresh list; both steps run through runSafely.
 */
package app.places

import android.content.Context

import app.categories.CategoryQuery
import app.domain.location.CityItem
import app.ui.runSafely

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import logging.Logger

import javax.inject.Inject

class PlacesAutocompleteService @Inject constructor(context: Context) : CategoryQuery {

    private val client: PlacesClient = Places.createClient(context)
    /**
     * Created once per service, so every query through one instance shares this autocomplete
     * session.
     */
    private val sessionToken = AutocompleteSessionToken.newInstance()

    override fun queryCategories(query: String, country: String): ArrayList<CityItem> {
        Logger.log("Executing autocomplete query for: $query")

        val request = FindAutocompletePredictionsRequest.builder()
            .setCountry(country)
            .setTypeFilter(TypeFilter.CITIES)
            .setSessionToken(sessionToken)
            .setQuery(query)
            .build()

        val pendingPredictions = client.findAutocompletePredictions(request)
        // Waiting first matters because the collector only reads a finished, successful task;
        // Tasks.await is rejected on the main thread, so queries must run elsewhere.
        runSafely(PredictionsAwaiter(pendingPredictions))

        val results = arrayListOf<CityItem>()
        runSafely(PredictionsCollector(this, pendingPredictions, results))

        return results
    }
}
