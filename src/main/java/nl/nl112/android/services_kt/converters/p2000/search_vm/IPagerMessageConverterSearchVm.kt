package nl.nl112.android.services_kt.converters.p2000.search_vm

import nl.nl112.android.services.webserviceclient.search.models.P2000MsgSearch
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

/**
 * Converts between [P2000MsgSearch] and [PagerMessageViewModel]
 */
interface IPagerMessageConverterSearchVm : IBaseConverter<P2000MsgSearch, PagerMessageViewModel>
