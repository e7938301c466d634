// Stand-in for Google Maps' MapFragment, a map renderer that is not served here: the code only
// names it as a field type.
package com.google.android.gms.maps;

public class MapFragment extends android.app.Fragment {
}
