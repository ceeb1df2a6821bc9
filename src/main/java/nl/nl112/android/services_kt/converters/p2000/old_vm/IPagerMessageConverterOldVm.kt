/*
 * Binds the base converter contract to conversion from legacy PagerMessage to view model.
 */
package nl.nl112.android.services_kt.converters.p2000.old_vm

import nl.nl112.android.data.PagerMessage
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

interface IPagerMessageConverterOldVm : IBaseConverter<PagerMessage, PagerMessageViewModel>
