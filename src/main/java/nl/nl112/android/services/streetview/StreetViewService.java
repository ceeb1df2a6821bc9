package nl.nl112.android.services.streetview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Opens Google Maps' street view (panorama) at the location, in the Maps app or the browser.
 */
public class StreetViewService implements IStreetViewService
{
    @Override
    public void openStreetView(Context context, double lat, double lon)
    {
        final Uri panoUri = Uri.parse(String.format(Locale.US,
                "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=%s,%s", lat, lon));
        final Intent intent = new Intent(Intent.ACTION_VIEW, panoUri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
