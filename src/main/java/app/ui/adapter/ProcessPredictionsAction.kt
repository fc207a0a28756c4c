/*
 * Copies the primary text of each Places prediction into the given list. A prediction is kept only
 * when no locality is set, when the country's text is blank, or when the secondary text begins
 * with the locality followed by "," or " -", ignoring case. A failed task or a null response adds
 * nothing.
 */
package app.ui.adapter

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import java.util.ArrayList

class ProcessPredictionsAction(

	private val adapter: AddressAutocompleteAdapter,
	private val predictions: Task<FindAutocompletePredictionsResponse>,
	private val results: ArrayList<AddressAutocompleteAdapter.Suggestion>

) : () -> Unit {

	override fun invoke() {
		val task = predictions
		val owner = adapter
		val suggestions = results
		if (task.isSuccessful) {
			val response = task.result
			if (response != null) {
				for (prediction in response.autocompletePredictions) {
					val primaryText   = prediction.getPrimaryText(null).toString()
					// With locality "Minsk", a secondary text of "minsk, Belarus" passes and
					// "Minsk Region" does not.
					val secondaryText = prediction.getSecondaryText(null).toString()
					// with a locality set, only addresses inside that locality are kept
					if (owner.locality == null                                               ||
						      owner.country.toString().isBlank()                                ||
						      secondaryText.startsWith(owner.locality + ",", ignoreCase = true) ||
						      secondaryText.startsWith(owner.locality + " -", ignoreCase = true))
						suggestions.add(AddressAutocompleteAdapter.Suggestion(primaryText))
				}
			}
		}
	}

}
