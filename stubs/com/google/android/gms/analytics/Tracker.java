// Stand-in for Google Analytics' Tracker, an analytics service that is not served here: it keeps
// the current screen name and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
