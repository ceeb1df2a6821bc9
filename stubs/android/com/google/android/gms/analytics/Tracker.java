/* Stand-in for Google Analytics (play-services-analytics), which does not run here: it keeps the members
 * the app calls, and hits go nowhere. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
