package nl.nl112.android.services_kt.converters.news.push_vm

import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.converters.news.imageUrls.INewsMessageImageConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services_kt.string.IStringNormalizer
import nl.nl112.android.util.DateUtils

/**
 * Builds the view model from a push payload. House number and zip are set to null, read is false
 * and notificationId is 0.
 */
class NewsMessageConverterPushVm(
    private val newsMessageImageConverter: INewsMessageImageConverter,
    private val stringNormalizer: IStringNormalizer
): BaseConverter<NewsPushMessageV2, NewsMessageViewModel>(), INewsMessageConverterPushVm {

    /**
     * This method converts the given source to the given destination.
     */
    override fun convert(source: NewsPushMessageV2, dest: NewsMessageViewModel) {
        dest.body = getBody(source)
        dest.bron = source.sn
        dest.newId = source.hsh
        dest.addressText = getAddressText(source)
        dest.channelId = source.sid
        dest.timestampEpochSeconds = getTimestampEpochSeconds(source)
        // The title is HTML-unescaped, but the image entries receive the raw msg as their title.
        dest.title = stringNormalizer.unescapeHtml(source.msg)
        dest.imageList = getImageList(source)
        dest.url = source.url
        dest.longitude = source.lon
        dest.latitude = source.lat
        dest.straat = source.str
        // Assigned even though the payload has no value, so no earlier value on dest survives.
        dest.huisnummer = null
        dest.zip = null
        dest.city = source.reg
        dest.isRead = false
        dest.mustEmbed = getMustEmbed(source)
        dest.notificationId = 0
    }

    /**
     * This method creates a new instance of type [NewsMessageViewModel].
     */
    override fun newDest(): NewsMessageViewModel {
        return NewsMessageViewModel()
    }

    /** Gets the timestampEpochSeconds. */
    private fun getTimestampEpochSeconds(source: NewsPushMessageV2): Long {
        // Use the first available timestamp, falling back to the current time.
        val tsc = DateUtils.ConvertToEpochMilliseconds(source.col)
        val tst = DateUtils.ConvertToEpochMilliseconds(source.ts)

        var result: Long? = null

        // col takes priority over ts. Whichever is used is divided by 1000.
        if (tsc != null)
            result = tsc / 1000
        if (result == null && tst != null)
            result = tst / 1000
        if (result == null)
            // Reached only when neither col nor ts converts.
            result = System.currentTimeMillis() / 1000

        return result
    }

    /**
     * This method determines the body of the given source.
     */
    private fun getBody(source: NewsPushMessageV2): String? {
        // The body is null whenever me is true.
        return if (!source.me) source.bd else null
    }

    /**
     * This method converts the image URLs of the given source to a list of [NewsMessageImageViewModel].
     */
    private fun getImageList(source: NewsPushMessageV2): List<NewsMessageImageViewModel> {
        return newsMessageImageConverter.convertAll(getImageUrls(source), source.msg, source.sn)
    }

    /**
     * This method gets the image URLs of the given source.
     */
    private fun getImageUrls(source: NewsPushMessageV2): List<String> {
        val result: ArrayList<String> = ArrayList()

        // Add the single image URL, if any.
        if (!source.ir.isNullOrEmpty()) {
            // The single image ir is added first, so it always gets index 0.
            result.add(source.ir)
        }

        // Add any additional image URLs.
        if (!source.ai.isNullOrEmpty()) {
            // The values are separated by '|'.
            result.addAll(source.ai.split("|"))
        }

        // Empty pieces from the split, e.g. from "a||b" or a trailing '|', are dropped later by
        // the image converter.
        return result
    }

    /**
     * This method determines whether the given source must be embedded, based on the channel ID of the source.
     */
    private fun getMustEmbed(source: NewsPushMessageV2): Boolean {
        // Uses the same channel rule as the stored-message converter.
        return !("112hm" == source.sid || "politie" == source.sid)
    }

    /** Attempts to get the message's address text. */
    private fun getAddressText(source: NewsPushMessageV2): String {
        var addressText: String = ""

        // The literal "null" counts as absent. There is no zip fallback here because the payload
        // carries no zip.
        val hasCity: Boolean = source.reg != null && source.reg != "" && source.reg != "null"
        val hasStr: Boolean = source.str != null && source.str != "" && source.str != "null"

        // Add city to addressText.
        if(hasCity)
            addressText += source.reg

        // If both the street and city are available, add the street to the address text as well.
        if (hasCity && hasStr)
            // For example, reg A and str B give "A, B". A street without a region is left out.
            addressText += ", ${source.str}"

        return addressText
    }
}
