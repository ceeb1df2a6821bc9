/*
 * Holds one diagnostic snapshot of app, connectivity, location and messaging state. Only
 * appVersion has no default; the flags start false and the rest null, and every field is a mutable
 * var. StatusRepository fills all sixteen fields by position, so reordering parameters here would
 * silently move values between fields of the same type.
 */
package nl.nl112.android.services_kt.status.models

import android.location.Address
import android.location.Location

import java.util.Date

import nl.nl112.android.data.MonitorLocation

data class Status(
    var appVersion: String,
    var hasInternet: Boolean = false,
    var isGoogleMapsApiPresent:Boolean = false,
    var currentLocationEnabled: Boolean = false,
    var currentLocation: Location? = null,
    var currentAddress: Address? = null,
    var altLocationEnabled: Boolean = false,
    var altLocation: MonitorLocation? = null,
    var extraLocation1Enabled: Boolean = false,
    var extraLocation1: MonitorLocation? = null,
    var extraLocation2Enabled: Boolean = false,
    var extraLocation2: MonitorLocation? = null,
    var fcmToken: String? = null,
    var lastServerConnection: Date? = null,
    var lastServerLocation: Location? = null,
    var lastFcmMessage: String? = null
)
