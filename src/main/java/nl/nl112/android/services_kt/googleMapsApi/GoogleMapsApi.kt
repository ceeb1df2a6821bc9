/*
 * Probes the platform Geocoder by looking up one fixed address and asking for at most one result.
 * Any non-empty answer counts as available, while null, empty or an IOException count as
 * unavailable.
 */
package nl.nl112.android.services_kt.googleMapsApi

import android.content.Context
import android.location.Address
import android.location.Geocoder

import java.io.IOException

class GoogleMapsApi() : IGoogleMapsApi {

    override fun isApiAvailable(context: Context): Boolean {
        val gc = Geocoder(context)
        try {
            val list: List<Address>? = gc.getFromLocationName("1600 Amphitheatre Parkway, Mountain View, CA", 1)
            if (list != null && list.isNotEmpty()) return true
        } catch (ioe: IOException) {
            // Geocoder could not be reached, treated as not available
        }
        return false
    }
}
