/*
 * Opens a street-level view at a latitude and longitude using the given context.
 */
package nl.nl112.android.services.streetview;

import android.content.Context;

public interface IStreetViewService
{
    void openStreetView(Context context, double lat, double lon);
}
