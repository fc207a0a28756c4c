package autocomplete

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import app.country.Country
import app.ui.adapter.AddressAutocompleteAdapter

/**
 * Binds the country spinner and the address field of the profile and salon forms. The spinner
 * offers the countries and reports the chosen one; the address field suggests addresses in that
 * country (and in the adapter's locality, when set) through AddressAutocompleteAdapter.
 */
class AddressAutoComplete(private val context: Context) {

    interface CountryListener {
        fun onCountrySelected(country: Country)
    }

    interface AddressTextListener {
        fun onTextChanged(text: String)
    }

    var suggestionsAdapter: AddressAutocompleteAdapter? = null
        private set

    private var country: Country? = null

    /**
     * Users logged in with a UK phone number get every country, the others the available ones;
     * the forms select a country by its index in the same list.
     */
    fun setupCountrySpinner(spinner: Spinner?, listener: CountryListener, isUkPhoneNumber: Boolean) {
        val countries = if (isUkPhoneNumber) Country.values() else Country.availableCountries()
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, countries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner?.adapter = adapter
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selected = countries[position]
                country = selected
                suggestionsAdapter?.country = selected
                listener.onCountrySelected(selected)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun setupAddressAutoComplete(field: AutoCompleteTextView?, listener: AddressTextListener) {
        if (field == null) return
        val adapter = AddressAutocompleteAdapter(context)
        country?.let { adapter.country = it }
        suggestionsAdapter = adapter
        field.setAdapter(adapter)
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                listener.onTextChanged(s?.toString() ?: "")
            }
        })
    }
}
