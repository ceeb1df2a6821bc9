package nl.nl112.android.services_kt.converters.p2000.vm_db

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

/**
 * Converts between [PagerMessageViewModel] and [PagerMessageR]
 */
interface IPagerMessageConverterVmDb : IBaseConverter<PagerMessageViewModel, PagerMessageR>
