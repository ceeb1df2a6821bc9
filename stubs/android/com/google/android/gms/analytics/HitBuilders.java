/* Stand-in for Google Analytics (play-services-analytics), which does not run here: it keeps the members
 * the app calls, and hits go nowhere. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class AppViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
