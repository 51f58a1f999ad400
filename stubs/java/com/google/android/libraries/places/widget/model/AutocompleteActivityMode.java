// Stand-in for Google Places' AutocompleteActivityMode (its server can't be had).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
