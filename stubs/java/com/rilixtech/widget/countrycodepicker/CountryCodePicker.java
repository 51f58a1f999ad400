// Stand-in for the com.rilixtech CountryCodePicker (not served): a spinner over the ISO countries
// of java.util.Locale by display name, starting at the device's country.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only display names are listed, with no dialing codes, unlike the rilixtech picker, which
        // shows each country's phone code.
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            names.add(new Locale("", code).getDisplayCountry());
        }
        Collections.sort(names, Collator.getInstance());
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(Math.max(0, names.indexOf(Locale.getDefault().getDisplayCountry())));
    }

    public String getSelectedCountryName() {
        return (String) getSelectedItem();
    }
}
