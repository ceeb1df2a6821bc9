/*
 * Builds a one-shot diagnostic Status by querying network, location, preference, messaging and
 * geocoding helpers at call time. get passes sixteen values to the Status constructor by position,
 * so their order must match that constructor's parameter order. Nothing is cached: each call
 * rereads preferences and services, and the actual location is fetched twice, once directly and
 * once for reverse geocoding. An IOException from the preference lookup for a location slot or
 * from the geocoder becomes a null field.
 */
package nl.nl112.android.services_kt.status

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import nl.nl112.android.data.LocationHelper
import nl.nl112.android.data.MonitorLocation
import nl.nl112.android.data.NetworkHelper
import nl.nl112.android.data.PreferencesHelper
import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services_kt.status.models.Status

class StatusRepository : IStatusRepository {
    override fun get(context: Context): Status {
        return Status(
            getAppVersion(),
            getHasInternet(context),
            getIsGoogleMapsPresent(context),
            getIsActualLocationEnabled(context),
            getActualLocation(),
            getActualAddress(context),
            getAltLocationEnabled(context),
            getAltLocation(context),
            getExtraLocation1Enabled(context),
            getExtraLocation1(context),
            getExtraLocation2Enabled(context),
            getExtraLocation2(context),
            getFcmToken(),
            getLastServerConnection(),
            getLastServerLocation(),
            getLastFcmMessage()
        )
    }

    /**
     * Returns a fixed literal rather than reading the package metadata.
     */
    private fun getAppVersion(): String {
        return "2.86"
    }

    private fun getHasInternet(context: Context): Boolean =
        NetworkHelper.isInternetConnectionAvailable(context)

    private fun getIsGoogleMapsPresent(context: Context): Boolean =
        LocationHelper.IsGoogleMapsAPIPresent(context)

    private fun getIsActualLocationEnabled(context: Context): Boolean =
        PreferencesHelper.getActualLocEnabled(context)

    private fun getActualLocation() =
        ServiceDependencies.getLocation2021Service().getLocationFromAppSettings()

    private fun getActualAddress(context: Context) =
        getAddressFromLocation(context, getActualLocation())

    /**
     * The alternative location lives in extra-location slot 3, while the two extra locations use
     * slots 1 and 2.
     */
    private fun getAltLocationEnabled(context: Context): Boolean =
        PreferencesHelper.getExtraLocEnabled(3, context)

    private fun getAltLocation(context: Context) =
        getExtraLocation(context, 3, "Amsterdam")

    private fun getExtraLocation1Enabled(context: Context): Boolean =
        PreferencesHelper.getExtraLocEnabled(1, context)

    private fun getExtraLocation1(context: Context) =
        getExtraLocation(context, 1, "Rotterdam")

    private fun getExtraLocation2Enabled(context: Context): Boolean =
        PreferencesHelper.getExtraLocEnabled(2, context)

    private fun getExtraLocation2(context: Context) =
        getExtraLocation(context, 2, "Utrecht")

    private fun getFcmToken() = ServiceDependencies.getFcmService().getToken()

    /**
     * Returns null when the stored timestamp is null or empty. Otherwise the text must match the
     * yyyy-MM-dd HH:mm:ss pattern in the default locale, or parse throws a ParseException that is
     * not caught here and propagates out of get.
     */
    private fun getLastServerConnection(): Date? {
        val lastSent = PreferencesHelper.getLastActualLocationSentToService()

        val dateString = lastSent.date
        if (dateString != null && dateString.isNotEmpty()) {
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return df.parse(lastSent.date)
        }

        return null
    }

    /**
     * Only latitude decides whether a point was stored, so a stored point whose latitude is
     * exactly 0.0 also yields null, whatever its longitude.
     */
    private fun getLastServerLocation(): Location? {
        val lastSent = PreferencesHelper.getLastActualLocationSentToService()
        if (lastSent.latitude == 0.0) { // no coordinate
            return null
        }

        // The result carries only latitude and longitude, with no time or accuracy.
        val loc = Location("me")
        loc.latitude = lastSent.latitude
        loc.longitude = lastSent.longitude
        return loc
    }

    private fun getLastFcmMessage() =
        PreferencesHelper.getLastGCMMessage()


    /**
     * An IOException from the preference lookup becomes null, so one unreadable slot leaves the
     * other Status fields intact.
     */
    private fun getExtraLocation(
        context: Context,
        monitorLocationNumber: Int,
        defaultName: String
    ): MonitorLocation? {
        try {
            return PreferencesHelper.getAlternativeLocation(
                monitorLocationNumber, defaultName, context
            )
        } catch (ex: IOException) {
            return null
        }
    }

    /**
     * Asks the geocoder for at most one result. A null location, an IOException from the geocoder,
     * or a null or empty result list all give null; otherwise the first address is returned.
     */
    private fun getAddressFromLocation(context: Context, location: Location?): Address? {
        if (location == null) {
            return null
        }
        val geocoder = Geocoder(context)
        val addresses: List<Address>?
        try {
            addresses =
                geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (ex: IOException) {
            return null
        }

        if (!addresses.isNullOrEmpty()) {
            return addresses[0]
        }
        return null
    }
}
