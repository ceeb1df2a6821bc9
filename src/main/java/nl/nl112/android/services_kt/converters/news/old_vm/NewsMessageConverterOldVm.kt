package nl.nl112.android.services_kt.converters.news.old_vm

import nl.nl112.android.data.NewsMessage
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.converters.news.imageUrls.INewsMessageImageConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

/**
 * Converts stored messages. The address text may end with the zip, which the push converter never
 * shows.
 */
class NewsMessageConverterOldVm(private val newsMessageImageConverter: INewsMessageImageConverter): BaseConverter<NewsMessage, NewsMessageViewModel>(), INewsMessageConverterOldVm {

    /**
     * This method converts the given source to the given destination.
     */
    override fun convert(source: NewsMessage, dest: NewsMessageViewModel) {
        dest.id = source.id
        dest.body = source.body
        dest.bron = source.bron
        dest.newId = source.newId
        dest.addressText = getAddressText(source)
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
        // Copies the stored read flag. Push conversion always sets false instead.
        dest.isRead = source.isRead
        dest.mustEmbed = getMustEmbed(source)
        dest.notificationId = getNotificationId(source)
    }

    /**
     * This method creates a new instance of type [NewsMessageViewModel].
     */
    override fun newDest(): NewsMessageViewModel {
        return NewsMessageViewModel()
    }

    /**
     * This method converts the image URLs of the given source to a list of [NewsMessageImageViewModel].
     */
    private fun getImageList(source: NewsMessage): List<NewsMessageImageViewModel> {
        // Title and bron are copied onto every image view model.
        return newsMessageImageConverter.convertAll(source.imageUrls.asList(), source.title, source.bron)
    }

    /**
     * This method determines whether the given source must be embedded, based on the channel ID of the source.
     */
    private fun getMustEmbed(source: NewsMessage): Boolean {
        // Channels "112hm" and "politie" are not embedded. Any other channel, including null, is
        // embedded.
        return !("112hm" == source.channelId || "politie" == source.channelId)
    }

    /**
     * This method gets the notification ID of the given source.
     */
    private fun getNotificationId(source: NewsMessage): Long {
        // Depends only on the message id.
        return NewsMessageViewModel.getNotificationId(source.id)
    }

    /** Attempts to get the message's address text. */
    private fun getAddressText(source: NewsMessage, alwaysIncludeZip: Boolean = false): String {
        var addressText: String = ""

        // The literal string "null" counts as missing, like null and empty.
        val hasCity: Boolean = source.city != null && source.city != "" && source.city != "null"
        val hasStr: Boolean = source.straat != null && source.straat != "" && source.straat != "null"
        val hasZip: Boolean = source.zip != null && source.zip != "" && source.zip != "null"

        // Add city to addressText.
        if(hasCity)
            addressText += source.city

        // If both the street and city are available, add the street to the address text as well.
        if (hasCity && hasStr)
            // The street is shown only after a city. Without a city, the street is left out.
            addressText += ", ${source.straat}"

        // If there is no street, but the message does come with a zip, use that instead.
        if (!hasStr && hasZip) {
            // But if we have a city already, add a comma.
            if(hasCity)
                addressText += ", "
            // Zip stands in for a missing street, e.g. city A with zip Z gives "A, Z". With no
            // city it gives "Z".
            addressText += source.zip
        }
        // Optionally also show the zip when a street is available.
        else if (hasZip && alwaysIncludeZip) {
            // But if we have a city or street already, add a comma.
            if(hasStr || hasCity)
                // Reached only when alwaysIncludeZip is true, e.g. city A, street B and zip Z give
                // "A, B, Z".
                addressText += ", "
            addressText += source.zip
        }

        return addressText
    }
}
