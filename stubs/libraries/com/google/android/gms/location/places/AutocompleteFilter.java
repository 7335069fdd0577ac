// Stand-in for play-services-places' AutocompleteFilter (not served here): PlaceAutocompleteAdapter
// only keeps one (always null), so the type carries no filter settings.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
