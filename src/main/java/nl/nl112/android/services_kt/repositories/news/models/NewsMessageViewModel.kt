package nl.nl112.android.services_kt.repositories.news.models

import android.location.Location

/**
 * A NewsMessage contains the text for a news message
 */
data class NewsMessageViewModel(

    /**
     * ID for this NewsMessage
     */
    var id: Long = 0,

    /**
     * Channel ID for the message. Null means the message does not have any channel ID.
     */
    var channelId: String? = null,

    /**
     * ID for the message provided by an external system. Null means the message didn't receive and external Id
     */
    var newId: String? = null,

    var timestampEpochSeconds: Long = 0,

    /**
     * The title
     */
    var title: String = "",

    /**
     * The body message
     */
    var body: String? = null,

    /**
     * List of images for this news message
     */
    var imageList: List<NewsMessageImageViewModel> = ArrayList(),

    /**
     * The source / copyright for this news message
     */
    var bron: String? = null,

    /**
     * The website url for this news message
     */
    var url: String? = null,

    /**
     * Longitude for the news message
     */
    var longitude: Double = 0.0,

    /**
     * Latitude for the news message
     */
    var latitude: Double = 0.0,

    /**
     * Street for the news message
     */
    var straat: String? = null,

    /**
     * Housenumber for the news message
     */
    var huisnummer: String? = null,

    /**
     * Postcode for the news message
     */
    var zip: String? = null,

    /**
     * City for the news message
     */
    var city: String? = null,

    /**
     * True when the user already checked out this message
     */
    var isRead: Boolean = false,

    var mustEmbed: Boolean = true,

    var addressText: String = "",

    var notificationId: Long = 0,

    ) {

    /**
     * getNotificationId and getDatabaseId are inverses for ids from 0 up to Long.MAX_VALUE / 2.
     * Beyond that, doubling overflows.
     */
    companion object {
        /**
         * Generates the ID used when adding a message as a push notification
         */
        fun getNotificationId(id: Long):Long {
            // Doubling makes every notification id even. For example, database id 21 becomes
            // notification id 42.
            return id * 2
        }
        fun getDatabaseId(notificationId: Long): Long {
            // Integer division drops the remainder. Both 42 and 43 give 21, so only even
            // notification ids map back exactly.
            return notificationId/2
        }
    }

}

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
