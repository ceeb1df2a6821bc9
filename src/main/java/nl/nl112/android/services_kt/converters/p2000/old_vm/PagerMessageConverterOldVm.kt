/*
 * Maps the legacy PagerMessage data object onto the same PagerMessageViewModel that the Room
 * converter builds. The id is fixed at 0, and the timestamp is converted to seconds. Cap codes,
 * the read flag and the category are converted as in the Room path. Unlike that path, no
 * notificationId is set, so the field stays as newDest created it.
 */
package nl.nl112.android.services_kt.converters.p2000.old_vm

import nl.nl112.android.data.PagerMessage
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

class PagerMessageConverterOldVm : BaseConverter<PagerMessage, PagerMessageViewModel>(), IPagerMessageConverterOldVm {


    override fun newDest(): PagerMessageViewModel = PagerMessageViewModel()

    override fun convert(source: PagerMessage, dest: PagerMessageViewModel){

        // in the old model we don't have this field
        dest.id = 0

        dest.pmeId = source.PMEId
        // Integer division truncates to whole seconds: 1999 ms becomes 1.
        dest.timeStampEpochSeconds = source.TimeStamp.toMillis(false) / 1000
        dest.message = source.Message
        dest.strippedMessage = source.StrippedMessage
        dest.straat = source.Straat
        dest.region = source.Region
        dest.regionId = source.RegionId
        dest.dienst  = source.Dienst
        dest.prio = source.Prio
        dest.longitude = source.Longitude
        dest.latitude = source.Latitude
        dest.capCodes = convertStringToCapCodes(source.CapCodes)
        dest.isRead = source.isRead == 1
        dest.prioLevel = source.prioLevel
        dest.geoAccuracy = source.geoAccuracy
        dest.categoryId = source.categoryId ?: 0
        dest.zip = source.Zip
    }

    private fun convertStringToCapCodes(capCodesString: String?): List<Long> {
        if (capCodesString == null) {
            return ArrayList()
        }
        // Same parsing as the Room converter: a blank or non-numeric piece throws
        // NumberFormatException.
        return capCodesString.split(",").map { it.trim().toLong() }
    }
}
