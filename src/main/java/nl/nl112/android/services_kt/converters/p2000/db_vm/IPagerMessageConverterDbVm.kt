/*
 * Binds the base converter contract to the direction from Room pager row to view model.
 */
package nl.nl112.android.services_kt.converters.p2000.db_vm

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

interface IPagerMessageConverterDbVm : IBaseConverter<PagerMessageR, PagerMessageViewModel>
