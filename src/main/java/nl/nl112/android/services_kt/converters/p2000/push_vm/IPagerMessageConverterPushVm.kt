package nl.nl112.android.services_kt.converters.p2000.push_vm

import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

/**
 * Converts between [P2000PushMessageV2] and [PagerMessageViewModel]
 */
interface IPagerMessageConverterPushVm : IBaseConverter<P2000PushMessageV2, PagerMessageViewModel>
