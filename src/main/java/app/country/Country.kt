package app.country

import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R

/**
 * Each entry pairs a string resource for the display name with a lowercase two-letter country
 * code. Constant names are a mix of full names and two-letter codes and are used as they stand.
 */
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
    LATVIA(R.string.country_latvia, "la"),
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
     * Reads the localized name from the application's resources on every call, so it follows the
     * current locale and needs the application to be available. If getString yields null, this
     * falls back to an empty string.
     */
    override fun toString(): String {
        return FQApplication.Locator.getApplication().getString(nameRes) ?: ""
    }
}
