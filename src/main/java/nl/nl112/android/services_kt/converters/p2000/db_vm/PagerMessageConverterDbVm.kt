/*
 * Turns a stored PagerMessageR row into a PagerMessageViewModel. Most fields are copied directly;
 * fields whose types differ are converted. Comma-separated cap codes become a list of longs, an
 * integer read flag becomes a boolean, and a null category becomes 0. The notification id is
 * computed last, from the filled model.
 */
package nl.nl112.android.services_kt.converters.p2000.db_vm

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel
import nl.nl112.android.services_kt.repositories.p2000.models.getNotificationId

class PagerMessageConverterDbVm : BaseConverter<PagerMessageR, PagerMessageViewModel>(), IPagerMessageConverterDbVm {

    override fun newDest(): PagerMessageViewModel = PagerMessageViewModel()

    override fun convert(source: PagerMessageR, dest: PagerMessageViewModel){
        dest.id = source.id
        dest.pmeId = source.pmeId
        dest.timeStampEpochSeconds = source.timeStampEpochSeconds
        dest.message =source.message
        dest.strippedMessage =source.strippedMessage
        dest.straat =source.straat
        dest.region =source.region
        dest.regionId =source.regionId
        dest.dienst =source.dienst
        dest.prio =source.prio
        dest.longitude = source.longitude
        dest.latitude =source.latitude
        dest.capCodes =convertStringToCapCodes(source.capCodes)
        // Only 1 counts as read; 0 or any other value gives false.
        dest.isRead = source.isRead == 1
        dest.prioLevel = source.prioLevel
        dest.geoAccuracy = source.geoAccuracy
        dest.categoryId = source.categoryId ?: 0
        dest.zip = source.zip
        // Called on dest after all its other fields are assigned.
        dest.notificationId = dest.getNotificationId()
    }

    private fun convertStringToCapCodes(capCodesString: String?): List<Long> {
        if (capCodesString == null) {
            return ArrayList()
        }
        // "100, 200" gives [100, 200]; a blank or non-numeric piece, such as one from a trailing
        // comma, throws NumberFormatException out of convert.
        return capCodesString.split(",").map { it.trim().toLong() }
    }
}
