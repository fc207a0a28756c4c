/*
 * Copies the predictions from a finished task into the caller's results list, in the order the
 * response gives them. It changes nothing when the task failed, is not done yet or has no result.
 */
package app.places

import app.domain.location.CityItem

import com.google.android.gms.tasks.Task

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse


class PredictionsCollector(
    val service: PlacesAutocompleteService,
    val predictions: Task<FindAutocompletePredictionsResponse>,
    val results: ArrayList<CityItem>
) : Function0<Unit> {

    override fun invoke() {
        // isSuccessful is false while the task is still running, so an unawaited task adds
        // nothing.
        if (predictions.isSuccessful) {
            predictions.result?.let { findPredictionResponse ->
                for (prediction: AutocompletePrediction in findPredictionResponse.autocompletePredictions) {
                    // Passing null as the style yields plain text without spans; primary and
                    // secondary text become the CityItem's two strings.
                    val cityItem = prediction.run {
                        CityItem(
                            getPrimaryText(null).toString(),
                            getSecondaryText(null).toString()
                        )
                    }
                    results.add(cityItem)
                }
            }
        }
    }
}
