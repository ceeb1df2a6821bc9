/*
 * Declares a single blocking call that fetches info for several voertuignummers at once.
 */
package nl.nl112.android.services_kt.voertuignummer.downloader

import java.io.IOException
import nl.nl112.android.services_kt.voertuignummer.downloader.models.VoertuignummerInfo

/**
 * Interface for the Downloader for voertuignummer info.
 */
interface IVoertuignummerInfoDownloader {

    /**
     * Annotated so Java callers must handle the IOException that the shown implementation raises
     * on a failed HTTP reply.
     */
    @Throws(IOException::class)
    fun downloadVoertuignummerInfoSync(voertuignummers: Array<String>): List<VoertuignummerInfo>
}
