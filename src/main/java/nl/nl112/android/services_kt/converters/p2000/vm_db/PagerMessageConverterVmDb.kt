/*
 * Maps a view model onto the Room entity for storage. Most fields copy straight across. The
 * boolean read flag is stored as 1 or 0, and the cap code list becomes one comma-separated string,
 * so anything reading the entity must split that string to get the codes back.
 */
package nl.nl112.android.services_kt.converters.p2000.vm_db

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

/**
 * Converts between [PagerMessageViewModel] and [PagerMessageR]
 */
class PagerMessageConverterVmDb() : BaseConverter<PagerMessageViewModel, PagerMessageR>(), IPagerMessageConverterVmDb {

    override fun newDest(): PagerMessageR {
        return PagerMessageR()
    }

    override fun convert(source: PagerMessageViewModel, dest: PagerMessageR) {
        // The id passes through unchanged, so a model built from a push message arrives here with
        // id 0.
        dest.id = source.id
        dest.pmeId = source.pmeId
        dest.timeStampEpochSeconds = source.timeStampEpochSeconds
        dest.message = source.message
        dest.strippedMessage = source.strippedMessage
        dest.straat = source.straat
        dest.region = source.region
        dest.regionId = source.regionId
        dest.dienst = source.dienst
        dest.prio = source.prio
        dest.longitude = source.longitude
        dest.latitude = source.latitude
        dest.capCodes = convertCapCodesToString(source.capCodes.toTypedArray())
        dest.isRead = if (source.isRead) 1 else 0
        dest.prioLevel = source.prioLevel
        dest.geoAccuracy = source.geoAccuracy
        dest.categoryId = source.categoryId
        dest.zip = source.zip
    }

    /**
     * A separator is added only when the builder already holds text, so [1, 2] gives "1, 2", a
     * single code gives no separator, and an empty array gives an empty string.
     */
    private fun convertCapCodesToString(capCodes: Array<Long>): String {
        val sb = StringBuilder()
        if (capCodes.isNotEmpty()) {
            capCodes.forEach {
                if (sb.isNotEmpty()) sb.append(", ")
                sb.append(it)
            }
        }
        return sb.toString()
    }
}
