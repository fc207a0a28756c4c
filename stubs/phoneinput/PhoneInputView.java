// Stand-in for the phone-field library's input view (not served): a country spinner beside a
// number field. The number is read and written in international form ("+74951234567"); a number
// is valid when it starts with the selected country's calling code and has 8 to 15 digits.
package phoneinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.text.InputType;
import java.util.ArrayList;
import java.util.List;

public abstract class PhoneInputView extends LinearLayout {
    private static final Object[][] COUNTRIES = {
            {"RU", 7}, {"KZ", 7}, {"BY", 375}, {"UA", 380}, {"AE", 971}, {"GB", 44}, {"US", 1},
            {"DE", 49}, {"FR", 33}, {"IT", 39}, {"ES", 34}, {"TR", 90}, {"GE", 995}, {"AM", 374},
            {"AZ", 994}, {"UZ", 998}, {"KG", 996}, {"MD", 373}, {"LV", 371}, {"LT", 370},
            {"EE", 372}, {"PL", 48}, {"IL", 972}, {"CY", 357}
    };

    private final List<CountryCode> countries = new ArrayList<>();
    private final Spinner spinner;
    private final EditText editText;
    /** The selected country; the hosts also set it directly. */
    private CountryCode q;

    public PhoneInputView(Context context) {
        this(context, null);
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (Object[] row : COUNTRIES) {
            countries.add(new CountryCode((String) row[0], (Integer) row[1]));
        }
        spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public String getDefaultCountry() {
        return q == null ? null : q.getCode();
    }

    /** Selects the country with this region code; an unknown code leaves the selection. */
    public void setDefaultCountry(String code) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCode().equalsIgnoreCase(code)) {
                q = countries.get(i);
                spinner.setSelection(i);
                return;
            }
        }
    }

    private String digits() {
        return editText.getText() == null ? "" : editText.getText().toString().replaceAll("[^0-9]", "");
    }

    /** The number in international form, or null while the field holds no digits. */
    public String getPhoneNumber() {
        String digits = digits();
        return digits.isEmpty() ? null : "+" + digits;
    }

    /** Shows the number and selects the country whose calling code it starts with. */
    public void setPhoneNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        CountryCode best = null;
        for (CountryCode country : countries) {
            String prefix = String.valueOf(country.getDialCode());
            if (digits.startsWith(prefix) && (best == null || prefix.length() > String.valueOf(best.getDialCode()).length())) {
                best = country;
            }
        }
        if (best != null) {
            q = best;
            spinner.setSelection(countries.indexOf(best));
        }
        editText.setText(digits);
    }

    public boolean isValid() {
        String digits = digits();
        return q != null && digits.startsWith(String.valueOf(q.getDialCode()))
                && digits.length() >= 8 && digits.length() <= 15;
    }
}
