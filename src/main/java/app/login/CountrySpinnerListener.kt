/*
 * Handles country choices from the phone field's spinner: a picked CountryCode updates the
 * presenter's country, prefills the dial code with the cursor at its end, refreshes the phone
 * field and opens the keyboard, and no selection passes null to setPhoneField.
 */
package app.login

import android.view.View
import android.widget.AdapterView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditText
import app.ui.showKeyboard
import phoneinput.CountryCode

internal class CountrySpinnerListener(val activity: LoginActivity) :
    AdapterView.OnItemSelectedListener {

    /**
     * Reads the chosen item from the phone field's own spinner adapter. If the field is missing or
     * the item is not a CountryCode, nothing changes.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val phoneEditText = activity.findCachedViewById(
            R.id.etPhone
        ) as PhoneEditText?
        val countryCode =
            phoneEditText?.spinner?.adapter?.getItem(position) as? CountryCode
        countryCode?.let {
            activity.presenter.setCountryCode(it.code)
            (activity.findCachedViewById(R.id.etPhone) as PhoneEditText?)?.editText?.setText(
                countryCode.dialCode.toString()
            )
            with((activity.findCachedViewById(R.id.etPhone) as PhoneEditText).editText) {
                // The cursor goes after the prefilled dial code; a null text counts as length 0.
                val position = this.text?.length ?: 0
                setSelection(position)
            }
            // with(LoginActivity) makes the companion object the receiver in scope for the
            // setPhoneField call on the activity.
            with(LoginActivity) { activity.setPhoneField(countryCode) }
            (activity.findCachedViewById(R.id.etPhone) as PhoneEditText?)?.editText?.let { editText ->
                showKeyboard(activity, editText)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        with(LoginActivity) { activity.setPhoneField(null) }
    }
}
