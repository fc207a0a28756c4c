/*
 * Handles country choices in the phone input's spinner. Choosing a country puts its dial code in
 * the phone field, moves the cursor to the end, stores the country on the activity, updates the
 * add buttons and opens the keyboard. Clearing the choice stores no country.
 */
package app.favorites

import android.view.View
import android.widget.AdapterView

import phoneinput.CountryCode
import phoneinput.PhoneInputView
import app.ui.showKeyboard

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditText

class PhoneSpinnerListener(val activity: FavoritesActivity) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val phoneInput: PhoneInputView? = activity.findCachedViewById(R.id.etPhone) as PhoneEditText?
            val item = phoneInput?.spinner?.adapter?.getItem(position)
            // If the selected item is not a CountryCode, nothing happens and the field keeps its
            // text.
            val countryCode = item as? CountryCode
            if (countryCode != null) {
                (activity.findCachedViewById(R.id.etPhone) as PhoneEditText?)?.editText?.setText(countryCode.dialCode.toString())
                val editText = (activity.findCachedViewById(R.id.etPhone) as PhoneEditText).editText
                val length = editText.text?.length?: 0
                // Moving the cursor past the dial code lets the user type the rest of the number
                // straight after it. For example, with a code of 44 the cursor ends at position 2.
                editText.setSelection(length)

                FavoritesActivity.setPhoneField(activity, countryCode)
                FavoritesActivity.updateAddButtons(activity)
                (activity.findCachedViewById(R.id.etPhone) as PhoneEditText?)?.editText?.let { showKeyboard(activity, it) }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            FavoritesActivity.setPhoneField(activity, null)
        }
    }
