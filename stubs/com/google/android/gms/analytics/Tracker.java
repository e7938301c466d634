// Stand-in for Google Analytics' Tracker, an analytics service that is not served here: it keeps
// the current screen name and the hits it was sent, in memory, and sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records the hit with the screen name current when it was sent, under "screen". */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screen", screenName);
        hits.add(sent);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
