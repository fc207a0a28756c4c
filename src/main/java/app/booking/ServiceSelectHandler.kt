package app.booking

import app.country.Country as Country2
import app.domain.master.Master

/**
 * Stores the given master and saves the master's country and currency in the user preferences.
 *
 * @param userSession Local session access
 */
class ServiceSelectHandler(
    val userSession: UserSession
) : Function1<Master, Master> {

    /**
     * Stores the master and updates the user's country and currency preferences.
     *
     * @param master The master to store
     * @return The same master
     */
    override fun invoke(master: Master): Master {
        // The master is stored before any preference is touched.
        userSession.userRepository.saveAccount(master)
        val countryName = master.address?.letCountryName()

        // A null address gives a null name; with no matching country the stored country stays as
        // it was.
        val country = Country2.CountryCodeResolver.fromName(countryName)
        val settings = userSession.userPrefsManager
        // Store user's country for regional features
        if(country != null){
            settings.setLoggedInUserCountry(country.code)
        }
        // Store user's currency preference, falling back to the UAE currency
        settings.setLoggedInUserCurrencyId(master.currencyId ?: Country2.UAE.currency.id)
        // The stored master is returned unchanged.
        return master
    }
}
