/*
 * Holds one shared instance of each service, converter and repository as properties of a single
 * Kotlin object, so callers reach them through Dependencies instead of building their own. Kotlin
 * creates the object on first access and runs the property initializers from top to bottom, so a
 * service handed to another constructor has to be declared above it. The news converters share one
 * image converter and one string normalizer. Both repositories are wired from these converters
 * plus the app settings service taken from ServiceDependencies. Some properties are typed by an
 * interface and others by their concrete class, which decides what callers can use.
 */
package nl.nl112.android.services_kt

import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services_kt.clipboard.ClipboardService
import nl.nl112.android.services_kt.clipboard.IClipboardService
import nl.nl112.android.services_kt.collections.ILongCollectionService
import nl.nl112.android.services_kt.collections.LongCollectionService
import nl.nl112.android.services_kt.consent.AdMobConsentService
import nl.nl112.android.services_kt.consent.IConsentService
import nl.nl112.android.services_kt.converters.news.db_vm.NewsMessageConverterDbVm
import nl.nl112.android.services_kt.converters.news.imageUrls.NewsMessageImageConverter
import nl.nl112.android.services_kt.converters.news.old_vm.NewsMessageConverterOldVm
import nl.nl112.android.services_kt.converters.news.push_vm.NewsMessageConverterPushVm
import nl.nl112.android.services_kt.converters.news.vm_db.NewsMessageConverterVmDb
import nl.nl112.android.services_kt.converters.news.ws_vm.NewsMessageConverterWsVm
import nl.nl112.android.services_kt.converters.p2000.db_vm.IPagerMessageConverterDbVm
import nl.nl112.android.services_kt.converters.p2000.db_vm.PagerMessageConverterDbVm
import nl.nl112.android.services_kt.converters.p2000.old_vm.IPagerMessageConverterOldVm
import nl.nl112.android.services_kt.converters.p2000.old_vm.PagerMessageConverterOldVm
import nl.nl112.android.services_kt.converters.p2000.push_vm.IPagerMessageConverterPushVm
import nl.nl112.android.services_kt.converters.p2000.push_vm.PagerMessageConverterPushVm
import nl.nl112.android.services_kt.converters.p2000.search_vm.IPagerMessageConverterSearchVm
import nl.nl112.android.services_kt.converters.p2000.search_vm.PagerMessageConverterSearchVm
import nl.nl112.android.services_kt.converters.p2000.vm_db.IPagerMessageConverterVmDb
import nl.nl112.android.services_kt.converters.p2000.vm_db.PagerMessageConverterVmDb
import nl.nl112.android.services_kt.googleMapsApi.GoogleMapsApi
import nl.nl112.android.services_kt.googleMapsApi.IGoogleMapsApi
import nl.nl112.android.services_kt.math.IMath
import nl.nl112.android.services_kt.math.Math
import nl.nl112.android.services_kt.permission.PermissionRequester
import nl.nl112.android.services_kt.permission.location.LocationPermissionService
import nl.nl112.android.services_kt.permission.push.PushPermissionService
import nl.nl112.android.services_kt.repositories.news.NewsRepository
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository
import nl.nl112.android.services_kt.repositories.p2000.PagerMessageRepository
import nl.nl112.android.services_kt.status.IStatusRepository
import nl.nl112.android.services_kt.status.StatusRepository
import nl.nl112.android.services_kt.string.IStringNormalizer
import nl.nl112.android.services_kt.string.StringNormalizer
import nl.nl112.android.services_kt.toast.IToastService
import nl.nl112.android.services_kt.toast.ToastService
import nl.nl112.android.services_kt.voertuignummer.downloader.IVoertuignummerInfoDownloader
import nl.nl112.android.services_kt.voertuignummer.downloader.VoertuignummerInfoDownloader
import nl.nl112.android.services_kt.voertuignummer.finder.IVoertuignummerFinder
import nl.nl112.android.services_kt.voertuignummer.finder.VoertuignummerFinder

/**
 * As an object, it gives back the same instance for each property on every reference, and nothing
 * here is created per call or replaced.
 */
object Dependencies {

    /**
     * The first read of this or any other property constructs every property in the object,
     * including both repositories.
     */
    val googleMapsApi: IGoogleMapsApi = GoogleMapsApi()

    val statusRepository: IStatusRepository = StatusRepository()

    val math: IMath = Math()

    val clipboardService: IClipboardService = ClipboardService()

    val toastService: IToastService = ToastService()

    /**
     * This property has no explicit type, so it and the next two expose their concrete classes
     * rather than an interface.
     */
    val locationPermissionService = LocationPermissionService()

    val pushPermissionService = PushPermissionService()

    val permissionRequester = PermissionRequester()

    // app

    val consentService: IConsentService = AdMobConsentService()

    // news

    val stringNormalizer: IStringNormalizer = StringNormalizer()

    /**
     * One instance of this converter is passed to the DbVm, OldVm, WsVm and PushVm news converters
     * below, so they all work with the same object.
     */
    val newsMessageImageConverter: NewsMessageImageConverter =
        NewsMessageImageConverter()

    /**
     * This takes the image converter declared above, which is why that property must come first in
     * the object.
     */
    val newsMessageConverterDbVm: NewsMessageConverterDbVm =
        NewsMessageConverterDbVm(newsMessageImageConverter)

    /**
     * This is the only news converter built here without the image converter.
     */
    val newsMessageConverterVmDb: NewsMessageConverterVmDb =
        NewsMessageConverterVmDb()

    val newsMessageConverterOldVm: NewsMessageConverterOldVm =
        NewsMessageConverterOldVm(newsMessageImageConverter)

    /**
     * The WsVm and PushVm converters also share stringNormalizer. Neither of them is passed to
     * newsRepository, which receives only the DbVm, VmDb and OldVm converters.
     */
    val newsMessageConverterWsVm: NewsMessageConverterWsVm =
        NewsMessageConverterWsVm(newsMessageImageConverter, stringNormalizer)

    val newsMessageConverterPushVm: NewsMessageConverterPushVm =
        NewsMessageConverterPushVm(newsMessageImageConverter, stringNormalizer)

    /**
     * Calls ServiceDependencies while this object initializes. That service must therefore be
     * ready before anything first touches Dependencies.
     */
    val newsRepository: NewsRepository =
        NewsRepository(
            newsMessageConverterDbVm,
            newsMessageConverterVmDb,
            newsMessageConverterOldVm,
            ServiceDependencies.getAppSettingsService()
        )

    // p2000

    val pagerMessageConverterDbVm: IPagerMessageConverterDbVm =
        PagerMessageConverterDbVm()

    /**
     * Unlike the news converters, the pager converters take no constructor arguments, so none of
     * them depends on another property being built first.
     */
    val pagerMessageConverterVmDb: IPagerMessageConverterVmDb =
        PagerMessageConverterVmDb()

    val pagerMessageConverterOldVm: IPagerMessageConverterOldVm =
        PagerMessageConverterOldVm()

    /**
     * The PushVm and SearchVm pager converters are only exposed as properties, and
     * pagerMessageRepository is given neither of them.
     */
    val pagerMessageConverterPushVm: IPagerMessageConverterPushVm =
        PagerMessageConverterPushVm()

    val pagerMessageConverterSearchVm: IPagerMessageConverterSearchVm =
        PagerMessageConverterSearchVm()

    /**
     * This also reads ServiceDependencies.getAppSettingsService() while the object initializes.
     * Its argument order differs from newsRepository: settings come first, then VmDb, DbVm and
     * OldVm.
     */
    val pagerMessageRepository: IPagerMessageRepository =
        PagerMessageRepository(
            ServiceDependencies.getAppSettingsService(),
            pagerMessageConverterVmDb,
            pagerMessageConverterDbVm,
            pagerMessageConverterOldVm
        )

    // voertuignummer

    val longCollectionService: ILongCollectionService = LongCollectionService()

    /**
     * The downloader and the finder take no dependencies here, and longCollectionService is not
     * passed to either of them.
     */
    val voertuignummerInfoDownloader: IVoertuignummerInfoDownloader =
        VoertuignummerInfoDownloader()

    val voertuignummerFinder: IVoertuignummerFinder = VoertuignummerFinder()
}
