/*
 * Converts a Room news message record into a view model, copying most fields directly and deriving
 * the address text, image list, embed flag and notification id. The inherited BaseConverter calls
 * newDest and then convert(source, dest), so every field is set on a fresh view model. Image URLs
 * are split from one encoded string and passed to the injected image converter together with the
 * message title and bron value. Any exception during copying is logged with its stack trace and
 * rethrown.
 */
package nl.nl112.android.services_kt.converters.news.db_vm

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.converters.news.imageUrls.INewsMessageImageConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import timber.log.Timber

class NewsMessageConverterDbVm
    (private val newsMessageImageConverter: INewsMessageImageConverter)
    : BaseConverter<NewsMessageR, NewsMessageViewModel>(),
    INewsMessageConverterDbVm
{
    companion object
    {
        const val TAG = "NewsMessageConvDbVm"
    }

    // Called by the inherited convert(source) once per record, so no view model is shared between
    // records.
    override fun newDest() : NewsMessageViewModel {
        return NewsMessageViewModel()
    }

    override fun convert(
        source: NewsMessageR,
        dest: NewsMessageViewModel
    )
    {
        // Because the exception is rethrown, one failing record stops convertAll for the whole
        // list.
        try
        {
            dest.id = source.id
            dest.body = source.body
            dest.bron = source.bron
            dest.addressText = getAddressText(source)
            dest.newId = source.newId
            dest.city = source.city
            dest.channelId = source.channelId
            dest.timestampEpochSeconds = source.timestampEpochSeconds
            dest.title = source.title
            dest.imageList = getImageList(source)
            dest.url = source.url
            dest.longitude = source.longitude
            dest.latitude = source.latitude
            dest.straat = source.straat
            dest.huisnummer = source.huisnummer
            dest.zip = source.zip
            dest.isRead = source.isRead
            dest.mustEmbed = getMustEmbed(source)
            dest.notificationId = getNotificationId(source)
        }
        catch (ex: Exception)
        {
            Timber.e(
                ex,
                "${ex.message}\n\n${ex.stackTrace.joinToString("\n")}"
            )
            throw ex
        }
    }

    // Builds a comma-separated address from city, straat and zip, where a value counts as missing
    // when it is null, empty or the literal text "null". The street appears only after a city. The
    // zip appears only when there is no street, or when alwaysIncludeZip is set, which the single
    // caller here leaves false. Example: city A, straat B, zip C gives "A, B"; city A, no straat,
    // zip C gives "A, C"; only straat B gives an empty string.
    private fun getAddressText(
        newsMessage: NewsMessageR,
        alwaysIncludeZip: Boolean = false
    ): String
    {
        val hasCity = !(newsMessage.city == null
                || newsMessage.city == ""
                || newsMessage.city == "null")
        val hasStraat = !(newsMessage.straat == null
                || newsMessage.straat == ""
                || newsMessage.straat == "null")
        val hasZip = !(newsMessage.zip == null
                || newsMessage.zip == ""
                || newsMessage.zip == "null")

        var addressText: String = ""

        if (hasCity)
            addressText = "${addressText}${newsMessage.city}"

        if (hasCity && hasStraat)
            addressText = "${addressText}, ${newsMessage.straat}"

        if (!hasStraat && hasZip)
        {
            if (hasCity)
                addressText = "${addressText}, "

            return "${addressText}${newsMessage.zip}"
        }

        // Only reachable with alwaysIncludeZip true, which no call in this class passes.
        if (hasZip && alwaysIncludeZip)
        {
            if (hasStraat || hasCity)
                addressText = "${addressText}, "

            return "${addressText}${newsMessage.zip}"
        }

        return addressText
    }

    private fun getImageList(newsMessage: NewsMessageR): List<NewsMessageImageViewModel> {
        val allImageUrls = getAllImageUrls(newsMessage)
        val channelHandle = newsMessage.bron
        val title = newsMessage.title

        return newsMessageImageConverter.convertAll(allImageUrls, title, channelHandle)
    }

    // A null encoded string gives an empty list. Otherwise "&amp;" is turned into "&" and the
    // string is split on ";", so "a;b" gives [a, b] and an empty string gives a single empty
    // entry.
    private fun getAllImageUrls(newsMessage: NewsMessageR): MutableList<String>
    {
        if(newsMessage.imageUrlsEncoded == null) {
            return mutableListOf()
        }
        val allUrls = newsMessage.imageUrlsEncoded!!
            .replace("&amp;", "&")
            .split(";")
            .toMutableList()
        return allUrls
    }

    // Messages from the 112hm and politie channels are not embedded
    private fun getMustEmbed(newsMessage: NewsMessageR): Boolean {
        return (
            (  newsMessage.channelId != "112hm"
            && newsMessage.channelId != "politie"))
    }

    // The id is derived from the message id alone, through the view model's own function.
    private fun getNotificationId(newsMessage: NewsMessageR): Long {
        return NewsMessageViewModel.getNotificationId(newsMessage.id)
    }
}
