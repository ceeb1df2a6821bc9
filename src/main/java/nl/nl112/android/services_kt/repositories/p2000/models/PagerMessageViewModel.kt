package nl.nl112.android.services_kt.repositories.p2000.models

/**
 * Equality and hashCode span every field, including the mutable capCodes list; mutating one breaks
 * lookups in hash-based sets or maps.
 */
data class PagerMessageViewModel(
    var id: Long = 0,
    var pmeId: Int = 0,
    var timeStampEpochSeconds: Long = 0,
    var message: String = "",
    var strippedMessage: String = "",
    var straat: String? = null,
    var region: String? = null,
    var regionId: Int? = null,
    var dienst: String? = null,
    var prio: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null,
    var capCodes: MutableList<Long> = mutableListOf(),
    var isRead: Boolean = false,
    var prioLevel: Int? = null,
    var geoAccuracy: String? = null,
    var categoryId: Int = 0,
    var zip: String? = null,
    var notificationId: Long = 0
)
