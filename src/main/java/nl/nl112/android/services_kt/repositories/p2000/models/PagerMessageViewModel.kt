/*
 * Holds one pager message's fields in a mutable data class, and extension functions derive display
 * text from those fields: distance from a location, service and priority labels, and address
 * strings. getDienstAndPrio joins getDienst and getPrioMet, and getDienst checks isLifeLiner
 * before it looks at the dienst code.
 */
package nl.nl112.android.services_kt.repositories.p2000.models

import android.location.Location
import java.util.Locale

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
    var capCodes: List<Long> = mutableListOf(),
    var isRead: Boolean = false,
    var prioLevel: Int? = null,
    var geoAccuracy: String? = null,
    var categoryId: Int = 0,
    var zip: String? = null,
    var notificationId: Long = 0
)

/**
 * Returns the distance in metres from the given location to the message's coordinates, or null
 * unless both latitude and longitude are set.
 */
fun PagerMessageViewModel.getDistance(location: Location): Float? {
    return if (latitude != null && longitude != null) {
        val results = FloatArray(1)

        Location.distanceBetween(
            location.latitude,
            location.longitude,
            latitude!!,
            longitude!!,
            results
        )

        results[0]
    } else {
        null
    }
}

fun PagerMessageViewModel.getDienstAndPrio() = this.getDienst() + ' ' + this.getPrioMet()

/**
 * Branch order matters: a trimmed, upper-cased prio that starts with B but not BR is matched
 * first, so "B1" gives Besteld Vervoer while "BR1" falls through to the digit checks and gives Met
 * Spoed; a null or unmatched prio gives Met Gepaste Spoed.
 */
fun PagerMessageViewModel.getPrioMet(): String {
    val prio = this.prio ?: return "Met Gepaste Spoed"

    return when {
        prio.trim().toUpperCase(Locale.getDefault()).startsWith("B") &&
                !prio.trim().toUpperCase(Locale.getDefault()).startsWith("BR") -> "Besteld Vervoer"
        prio.trim().endsWith("1") -> "Met Spoed"
        prio.trim().endsWith("2") -> "Met Gepaste Spoed"
        prio.trim().endsWith("3") -> "Zonder Spoed"
        prio.toUpperCase(Locale.getDefault()).trim() == "B" -> "Besteld Vervoer"
        else -> "Met Gepaste Spoed"
    }
}

/**
 * Follows the same rules as getPrioMet with other wording and adds a trailing 0 as Hoge Spoed, so
 * "A0" gives Hoge Spoed here but Met Gepaste Spoed from getPrioMet.
 */
fun PagerMessageViewModel.getPrio(): String {
    val prio = this.prio ?: return "Gepaste spoed"

    return when {
        prio.trim().toUpperCase(Locale.getDefault()).startsWith("B") &&
                !prio.trim().toUpperCase(Locale.getDefault()).startsWith("BR") -> "Besteld vervoer"
        prio.trim().endsWith("0") -> "Hoge Spoed"
        prio.trim().endsWith("1") -> "Spoed"
        prio.trim().endsWith("2") -> "Gepaste spoed"
        prio.trim().endsWith("3") -> "Geen spoed"
        prio.toUpperCase(Locale.getDefault()).trim() == "B" -> "Besteld vervoer"
        else -> "Gepaste spoed"
    }
}

/**
 * A capcode match from isLifeLiner overrides the dienst code; an unknown code is returned
 * unchanged and a null code becomes an empty string.
 */
fun PagerMessageViewModel.getDienst(): String {
    return when {
        this.isLifeLiner() ->  "Traumahelikopter (Lifeliner)"
        this.dienst == "BRA" || this.dienst == "B" -> "Brandweer"
        this.dienst == "POL" || this.dienst == "P" -> "Politie"
        this.dienst == "AMB" || this.dienst == "A" -> "Ambulance"
        this.dienst == "KNRM" || this.dienst == "K" -> "KNRM"
        else -> this.dienst ?: ""
    }
}

/**
 * True when any capcode equals one of five fixed values.
 */
fun PagerMessageViewModel.isLifeLiner() =
        this.capCodes.contains(120988) || this.capCodes.contains(120901) ||
                this.capCodes.contains(1420059) || this.capCodes.contains(923993) ||
                this.capCodes.contains(320908)

/**
 * Null, empty and the literal "null" all count as missing, and the street appears only after a
 * region; for example, region Utrecht, street Stationsplein and zip 3511 give "Utrecht,
 * Stationsplein", or "Utrecht, Stationsplein, 3511" when alwaysIncludeZip is true.
 */
fun PagerMessageViewModel.getAddress(alwaysIncludeZip: Boolean): String {
    val hasRegion = this.region != null && this.region != "" && this.region != "null"
    val hasStreet = this.straat != null && this.straat != "" && this.straat != "null"
    val hasZip = this.zip != null && this.zip != "" && this.zip != "null"

    var display = ""

    if (hasRegion) {
        display += this.region
    }
    if (hasRegion && hasStreet) {
        display += ", " + this.straat
    }
    // Without a street the zip is appended whatever alwaysIncludeZip is.
    if (!hasStreet && hasZip) {
        if (hasRegion) {
            display += ", "
        }
        display += this.zip
    } else if (hasZip && alwaysIncludeZip) {
        if (hasStreet || hasRegion) {
            display += ", "
        }
        display += this.zip
    }

    return display
}

/**
 * Unlike getAddress, the street comes first, it is kept even without a region, and the zip is
 * never included.
 */
fun PagerMessageViewModel.getStreetCity(): String {
    val hasRegion = this.region != null && this.region != "" && this.region != "null"
    val hasStreet = this.straat != null && this.straat != "" && this.straat != "null"

    val addrBuilder = StringBuilder()

    if (hasStreet) {
        addrBuilder.append(this.straat)
    }
    if (hasStreet && hasRegion) {
        addrBuilder.append(", ")
    }
    if (hasRegion) {
        addrBuilder.append(this.region)
    }

    return addrBuilder.toString()
}

/**
 * Returns the notification ID, 2 times the message ID - 1
 */
fun PagerMessageViewModel.getNotificationId(): Long = this.id * 2 - 1L

/**
 * Returns the ID for database matching, notification ID divided by 2 + 1
 */
fun PagerMessageViewModel.getDatabaseId(): Long = (this.notificationId / 2) + 1
