// Stand-in for Google Places' autocomplete screen (its server can't be had): the user types an
// address and its latitude and longitude; OK returns them as the Place, Back cancels.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class AutocompleteActivity extends Activity {
    private EditText address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        address = field(layout, "Address", InputType.TYPE_CLASS_TEXT);
        latitude = field(layout, "Latitude (e.g. 37.98)", number);
        longitude = field(layout, "Longitude (e.g. 23.72)", number);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        layout.addView(editText);
        return editText;
    }

    /**
     * The Places library's own screen searches the Places service for matching places. This stub
     * takes the address and coordinates as typed and never returns an error result, only RESULT_OK
     * or the cancel that Back gives.
     */
    private void done() {
        String text = address.getText().toString().trim();
        if (text.isEmpty()) {
            address.setError("Enter the address");
            return;
        }
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude.setError("Enter latitude and longitude as decimal numbers");
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            latitude.setError("Latitude runs from -90 to 90, longitude from -180 to 180");
            return;
        }
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_PLACE, new Place(text, new LatLng(lat, lng)));
        setResult(RESULT_OK, data);
        finish();
    }
}
