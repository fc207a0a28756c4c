/*
 * Supplies address suggestions for an autocomplete field from the Places API. When the field's
 * filter runs, it builds a query from the optional locality and the typed text, limited to the
 * chosen country and to addresses. It then blocks its worker thread on the request and collects
 * the primary text of matching predictions into a new list. publishResults swaps that list into
 * suggestions, which getCount and getItem read instead of ArrayAdapter's own list. One session
 * token, created with the adapter, serves every request it makes.
 */
package app.ui.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import com.selbenia.feelqueen.R
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import app.country.Country
import logging.Logger
import app.ui.runSafely
import java.util.ArrayList

class AddressAutocompleteAdapter(

	context: Context

) : ArrayAdapter<Any>(context, R.layout.item_dropdown_autocomplete), Filterable {

	/**
	 * Created along with the adapter, so Places must already be initialized when the adapter is
	 * built.
	 */
	val placesClient = Places.createClient(context)

	class Suggestion(value: String) { val text: CharSequence = value

		override fun toString(): String = text.toString()

	}

	var suggestions: List<Suggestion> = ArrayList()

	var country  : Country         = Country.BELARUS
	var locality : String?         = null
	val sessionToken               = AutocompleteSessionToken.newInstance()

	override fun getCount(): Int = suggestions.size

	override fun getFilter(): Filter {

		return object : Filter() {

			override fun performFiltering(sequence: CharSequence?): FilterResults {

				val results = FilterResults()

				if (sequence != null) {

					val adapter = this@AddressAutocompleteAdapter
					// A null locality leaves a leading space: typing "Lenina 5" with locality
					// "Minsk" queries "Minsk Lenina 5", and without a locality " Lenina 5".
					val query = (adapter.locality ?: "") + " " + sequence.toString()

					Logger.log("Executing autocomplete query for: $query")

					val request = FindAutocompletePredictionsRequest.builder()
						.setCountry      (adapter.country.code)
						.setTypeFilter   (TypeFilter.ADDRESS)
						.setSessionToken (adapter.sessionToken)
						.setQuery(query)
						.build()

					val task: Task<FindAutocompletePredictionsResponse> = adapter.placesClient.findAutocompletePredictions(request)

					// The wait has to come first, so that ProcessPredictionsAction reads a
					// finished task rather than a pending one.
					runSafely(AwaitPredictionsAction(task))

					val suggest = ArrayList<Suggestion>()
					runSafely(ProcessPredictionsAction(adapter, task, suggest))
					results.values = suggest
					results.count = suggest.size

				}

				return results
			}

			override fun publishResults(
				sequence: CharSequence?,
				results: FilterResults?) {
				val adapter = this@AddressAutocompleteAdapter
				// On zero results the previous suggestions stay in place, and only the views are
				// invalidated.
				if (results != null && results.count > 0) {
					@Suppress("UNCHECKED_CAST")
					adapter.suggestions = (results.values as List<Suggestion>?) ?: ArrayList()
					adapter.notifyDataSetChanged()
				} else {
					adapter.notifyDataSetInvalidated()
				}
			}

		}

	}

	override fun getItem(i: Int): Any {
		return suggestions[i]
	}

}
