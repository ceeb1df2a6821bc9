package nl.nl112.android.services_kt.repositories.news.models

import android.location.Location

val NewsMessageViewModel.titleWithoutLocation: String
    get() {
        // When a hyphen follows a leading part, that part is the location and the remainder the message.
        return if (title.indexOf(" - ") > 0) {
            // Limit 2 splits only at the first " - ", so "Amsterdam - Brand - woning" yields
            // "Brand - woning".
            title.split(" - ".toRegex(), limit = 2).toTypedArray()[1]
        } else {
            title
        }
    }

fun NewsMessageViewModel.getDistanceToCurrentDeviceLocation(currentLocation: Location): Float {
    // One slot receives only the distance in metres.
    val pdistance = FloatArray(1)
    Location.distanceBetween(
        currentLocation.latitude, currentLocation.longitude,
        latitude, longitude, pdistance
    )
    return pdistance[0]
}
