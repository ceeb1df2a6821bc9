/*
 * Maps a P2000 push message onto a pager message view model, one field at a time. newDest supplies
 * the empty model and convert fills it. The push payload has no local id, region id or category
 * id, so these are set to fixed values. The read flag starts false, and the text timestamp is
 * parsed into epoch seconds.
 */
package nl.nl112.android.services_kt.converters.p2000.push_vm

import java.text.SimpleDateFormat

import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

/**
 * Converts between [P2000PushMessageV2] and [PagerMessageViewModel]
 */
class PagerMessageConverterPushVm() : BaseConverter<P2000PushMessageV2, PagerMessageViewModel>(), IPagerMessageConverterPushVm {

    override fun newDest(): PagerMessageViewModel {
        return PagerMessageViewModel()
    }

    override fun convert(source: P2000PushMessageV2, dest: PagerMessageViewModel) {
        dest.id = 0 // Not available
        dest.pmeId = source.id
        dest.timeStampEpochSeconds = convertToEpochSeconds(source.ts)
        dest.message = source.msg
        dest.strippedMessage = source.smsg
        dest.straat = source.strt
        dest.region = source.reg
        dest.regionId = null
        dest.dienst = source.dnst
        dest.prio = source.prio
        dest.longitude = source.lon
        dest.latitude = source.lat
        dest.capCodes = source.cc.toList()
        dest.isRead = false
        dest.prioLevel = source.priol
        dest.geoAccuracy = source.acc
        dest.categoryId = 0 // Not available
        dest.zip = source.zip
    }

    /**
     * Parses with the device's default time zone and locale, since neither is set on the format.
     * The milliseconds are divided by 1000, so 1500 ms becomes 1 second. A string that does not
     * start with a date in this pattern makes parse throw ParseException.
     */
    private fun convertToEpochSeconds(ts: String): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        return simpleDateFormat.parse(ts).time / 1000
    }
}
