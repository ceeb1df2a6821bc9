/*
 * Maps one search result onto a pager message view model. Coordinates are scaled from micro
 * degrees, and the search id fills both id and pmeId. Region id and read flag are not set here, so
 * they keep whatever value dest already had.
 */
package nl.nl112.android.services_kt.converters.p2000.search_vm

import nl.nl112.android.services.webserviceclient.search.models.P2000MsgSearch
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

/**
 * Converts between [P2000MsgSearch] and [PagerMessageViewModel]
 */
class PagerMessageConverterSearchVm() : BaseConverter<P2000MsgSearch, PagerMessageViewModel>(), IPagerMessageConverterSearchVm {

    override fun newDest(): PagerMessageViewModel {
        return PagerMessageViewModel()
    }

    override fun convert(source: P2000MsgSearch, dest: PagerMessageViewModel) {
        dest.id = source.i
        dest.straat = source.st
        dest.message = source.m
        dest.capCodes = source.c.toList()
        dest.strippedMessage = source.sm
        dest.dienst = source.d
        dest.categoryId = source.ct
        dest.geoAccuracy = source.g
        // Coordinates are delivered in micro degrees
        dest.latitude = source.la / 1000000.0
        dest.longitude = source.ln / 1000000.0
        dest.prio = source.p
        dest.prioLevel = source.pl
        // toInt narrows the Long, so any value outside Int range wraps.
        dest.pmeId = source.i.toInt()
        dest.region = source.r
        // Stored as is with no parsing, so t must already be in epoch seconds.
        dest.timeStampEpochSeconds = source.t
        dest.zip = source.z
    }
}
