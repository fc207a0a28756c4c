// Stand-in for the phone-field library's country entry (not served): a region code, its calling
// code and a display name, as the country spinner of PhoneInputView lists them.
package phoneinput;

import java.util.Locale;

public class CountryCode {
    private final String code;
    private final int dialCode;

    public CountryCode(String code, int dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    /** ISO 3166 region code, upper case ("RU"). */
    public String getCode() {
        return code;
    }

    public int getDialCode() {
        return dialCode;
    }

    public int getPhoneCode() {
        return dialCode;
    }

    public String getName() {
        return new Locale("", code).getDisplayCountry();
    }

    @Override
    public String toString() {
        return getName() + " +" + dialCode;
    }
}
