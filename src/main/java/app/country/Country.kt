/*
 * Lists the supported countries, each with a name string resource and a lowercase two-letter code.
 * Dial code, currency and language are derived from that code. Names come from the running app's
 * resources, so they follow its language. CountryCodeResolver finds a country by code or by name.
 * The companion object and many alias properties forward to the same few lookups.
 */
package app.country

import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import java.util.Locale

enum class Country (val nameRes: Int, val code: String) {
    UNITED_KINGDOM(R.string.country_united_kingdom, "gb"),
    BELARUS(R.string.country_belarus, "by"),
    RUSSIA(R.string.country_russia, "ru"),
    AUSTRIA(R.string.country_austria, "at"),
    BELGIUM(R.string.country_belgium, "be"),
    BULGARIA(R.string.country_bulgaria, "bg"),
    HUNGARY(R.string.country_hungary, "hu"),
    GERMANY(R.string.country_germany, "de"),
    GREECE(R.string.country_greece, "gr"),
    DENMARK(R.string.country_denmark, "dk"),
    IRELAND(R.string.country_ireland, "ie"),
    ISRAEL(R.string.country_israel, "il"),
    ITALY(R.string.country_italy, "it"),
    LATVIA(R.string.country_latvia, "lv"),
    LITHUANIA(R.string.country_lithuania, "lt"),
    LUXEMBOURG(R.string.country_luxembourg, "lu"),
    MALTA(R.string.country_malta, "mt"),
    NETHERLANDS(R.string.country_netherlands, "nl"),
    POLAND(R.string.country_poland, "pl"),
    PORTUGAL(R.string.country_portugal, "pt"),
    ROMANIA(R.string.country_romania, "ro"),
    SPAIN(R.string.country_spain, "es"),
    SLOVAKIA(R.string.country_slovakia, "sk"),
    SLOVENIA(R.string.country_slovenia, "si"),
    FINLAND(R.string.country_finland, "fi"),
    FRANCE(R.string.country_france, "fr"),
    CROATIA(R.string.country_croatia, "hr"),
    CZECH(R.string.country_czech, "cz"),
    SWEDEN(R.string.country_sweden, "se"),
    ESTONIA(R.string.country_estonia, "ee"),
    BRAZIL(R.string.country_brazil, "br"),
    GEORGIA(R.string.country_georgia, "ge"),
    INDIA(R.string.country_india, "in"),
    INDONESIA(R.string.country_indonesia, "id"),
    CANADA(R.string.country_canada, "ca"),
    CHINA(R.string.country_china, "cn"),
    NEW_ZEALAND(R.string.country_new_zealand, "nz"),
    USA(R.string.country_usa, "us"),
    SINGAPORE(R.string.country_singapore, "sg"),
    TURKEY(R.string.country_turkey, "tr"),
    SOUTH_AFRICA(R.string.country_south_africa, "za"),
    SOUTH_KOREA(R.string.country_south_korea, "kr"),
    JAPAN(R.string.country_japan, "jp"),
    UAE(R.string.country_united_arab_emirates, "ae"),
    BH(R.string.country_bahrain, "bh"),
    SA(R.string.country_saudi_arabia, "sa"),
    KW(R.string.country_kuwait, "kw"),
    QA(R.string.country_qatar, "qa"),
    UA(R.string.country_ukraine, "ua");

    /**
     * Needs the FQApplication instance to exist. fromName and countryName go through this, so
     * matching a localized name depends on the app's current language.
     */
    override fun toString(): String {
        return FQApplication.getInstance().getString(nameRes) ?: ""
    }

    /** The two-letter code, as the city lookup takes it. */
    val shortCode: String
        get() = code

    /** International calling code of the country, without the plus sign. */
    val dialCode: Int
        get() = DIAL_CODES.getValue(code)

    /** The currency prices are shown in: the country's own where the app has it, else EUR in the euro area, else USD. */
    val currency: FQCurrency
        get() = when (code) {
            "by" -> FQCurrency.BYN
            "ru" -> FQCurrency.RUB
            "gb" -> FQCurrency.GBP
            "pl" -> FQCurrency.PLN
            "ae" -> FQCurrency.AED
            in EURO_AREA -> FQCurrency.EUR
            else -> FQCurrency.USD
        }

    /**
     * Same as currency: "fr" gives EUR, "se" gives USD and "ae" gives AED.
     */
    val defaultCurrency: FQCurrency
        get() = currency

    /** The language spoken in the country, as a Locale language code (the country code where the JVM knows none). */
    val languageCode: String
        get() = Locale.getAvailableLocales().firstOrNull { it.country.equals(code, true) && it.language.isNotEmpty() }?.language ?: code

    /**
     * localeCode, abbreviation and alpha all return languageCode. It takes the first platform
     * locale with this country and a non-empty language, so for a country with several languages
     * the platform's locale order decides.
     */
    val localeCode: String
        get() = languageCode

    val abbreviation: String
        get() = languageCode

    val alpha: String
        get() = languageCode

    /**
     * The code as stored, lowercase, e.g. "gb"; same as shortCode.
     */
    val isoCode: String
        get() = code

    /**
     * Same as dialCode, e.g. 44 for UNITED_KINGDOM.
     */
    val prefixPhoneNumber: Int
        get() = dialCode

    val countryName: String
        get() = toString()

    /** Finds a country by its code or by its (localized or constant) name. */
    object CountryCodeResolver {
        // Null gives null. The code is trimmed and compared ignoring case, so " GB " gives
        // UNITED_KINGDOM.
        fun fromCode(code: String?): Country? = values().find { code != null && it.code.equals(code.trim(), true) }

        fun fromShortCode(code: String?): Country? = fromCode(code)

        // Matches the localized name or the constant name, trimmed and ignoring case, so
        // "united_kingdom" finds UNITED_KINGDOM in any app language.
        fun fromName(name: String?): Country? = values().find {
            name != null && (it.toString().equals(name.trim(), true) || it.name.equals(name.trim(), true))
        }

        fun byName(name: String?): Country? = resolve(name)

        /** The value may hold a code or a name. */
        @JvmStatic
        fun resolve(value: String?): Country? = fromCode(value) ?: fromName(value)

        fun find(value: String?): Country? = resolve(value)

        /** The countries offered where a phone number outside Russia and Belarus logged in. */
        fun getDialCodeList(): Array<Country> = arrayOf(UNITED_KINGDOM, BELARUS, RUSSIA, POLAND, UAE)
    }

    companion object {
        /**
         * Only these codes map to EUR; any other code not named in the currency when, such as
         * "se", "dk" or "ua", falls to USD.
         */
        private val EURO_AREA = setOf("at", "be", "de", "gr", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pt", "es", "sk", "si", "fi", "fr", "hr", "ee")

        /**
         * Holds an entry for every constant's code, so getValue in dialCode finds one for each.
         * "ca" and "us" both map to 1, so a dial code does not always identify one country.
         */
        private val DIAL_CODES = mapOf(
            "gb" to 44, "by" to 375, "ru" to 7, "at" to 43, "be" to 32, "bg" to 359, "hu" to 36, "de" to 49,
            "gr" to 30, "dk" to 45, "ie" to 353, "il" to 972, "it" to 39, "lv" to 371, "lt" to 370, "lu" to 352,
            "mt" to 356, "nl" to 31, "pl" to 48, "pt" to 351, "ro" to 40, "es" to 34, "sk" to 421, "si" to 386,
            "fi" to 358, "fr" to 33, "hr" to 385, "cz" to 420, "se" to 46, "ee" to 372, "br" to 55, "ge" to 995,
            "in" to 91, "id" to 62, "ca" to 1, "cn" to 86, "nz" to 64, "us" to 1, "sg" to 65, "tr" to 90,
            "za" to 27, "kr" to 82, "jp" to 81, "ae" to 971, "bh" to 973, "sa" to 966, "kw" to 965, "qa" to 974,
            "ua" to 380
        )

        val resolver: CountryCodeResolver
            get() = CountryCodeResolver

        fun fromCode(code: String?): Country? = CountryCodeResolver.fromCode(code)

        /**
         * findByCode, findByName and resolve all try the code first and then the name, so
         * findByCode also accepts names, unlike fromCode.
         */
        fun findByCode(code: String?): Country? = CountryCodeResolver.resolve(code)

        fun fromName(name: String?): Country? = CountryCodeResolver.fromName(name)

        fun findByName(name: String?): Country? = CountryCodeResolver.resolve(name)

        fun resolve(value: String?): Country? = CountryCodeResolver.resolve(value)

        /** Looks up the country of an address; its currency is read from the result. */
        fun getCurrency(country: String?): Country? = CountryCodeResolver.resolve(country)

        /** The country named by code or name; an empty value gives the first country. */
        fun fromDefaultCountryOrFirst(country: String?): Country? =
            if (country.isNullOrBlank()) values().first() else CountryCodeResolver.resolve(country)

        /**
         * Each of these returns a new five-element array (UNITED_KINGDOM, BELARUS, RUSSIA, POLAND,
         * UAE), so a caller changing it does not affect others.
         */
        fun mainCountries(): Array<Country> = CountryCodeResolver.getDialCodeList()

        fun limitedValues(): Array<Country> = CountryCodeResolver.getDialCodeList()

        fun availableCountries(): Array<Country> = CountryCodeResolver.getDialCodeList()
    }
}
