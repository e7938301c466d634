package com.mobile.app.wifiApp;

/**
 * The map tab of the screens that open the mall's map. Every launcher starts it with no extras,
 * so MapsActivity marks the mall saved in the session.
 */
public class HomeMapsActivity extends MapsActivity {
}
