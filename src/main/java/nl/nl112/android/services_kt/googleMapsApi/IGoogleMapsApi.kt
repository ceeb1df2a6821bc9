package nl.nl112.android.services_kt.googleMapsApi

import android.content.Context

/**
 * False also covers a failed lookup, not only a missing service.
 */
interface IGoogleMapsApi {

    /**
     * Check if Google Maps Api is available
     * @return true if the api is available, false otherwise
     */
    fun isApiAvailable(context: Context): Boolean
}
