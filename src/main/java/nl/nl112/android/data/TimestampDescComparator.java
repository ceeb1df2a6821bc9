/*
 * Orders news messages by timestampEpochSeconds, newest first, by comparing the second argument
 * against the first.
 */
package nl.nl112.android.data;

import java.util.Comparator;

public class TimestampDescComparator implements Comparator<NewsMessage> {
    @Override
    public int compare(NewsMessage newsMessage, NewsMessage newsMessage2) {
        // Sort from (newest) to (oldest)
        return newsMessage2.timestampEpochSeconds.compareTo(newsMessage.timestampEpochSeconds);
    }
}
