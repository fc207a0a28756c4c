package salon

import app.country.Country
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom

/**
 * Applies the salon's country to the contact phone field: the country is selected in the field, and
 * an empty number gets the country's calling code to start from.
 */
class SetCountryRunnable(
    private val activity: RegisterSalonActivity,
    private val countryCode: String?,
    private val country: Country?,
    private val kind: Int
) : Runnable {
    override fun run() {
        val phone = activity.findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom ?: return
        val code = countryCode ?: country?.isoCode ?: return
        phone.setDefaultCountry(code)
        if (phone.editText.text.isNullOrBlank() && country != null) {
            phone.editText.setText(country.dialCode.toString())
        }
    }
}
