/*
 * Copies a news view model onto a NewsMessageR row, field by field. newDest supplies a blank row
 * for the base converter to fill. Image objects become a single string that holds only their URLs.
 * Read state is copied as is.
 */
package nl.nl112.android.services_kt.converters.news.vm_db

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services_kt.converters.BaseConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

class NewsMessageConverterVmDb : BaseConverter<NewsMessageViewModel, NewsMessageR>(), INewsMessageConverterVmDb {

    override fun newDest(): NewsMessageR = NewsMessageR()

    override fun convert(source: NewsMessageViewModel, dest: NewsMessageR){

        dest.id = source.id
        dest.body = source.body
        dest.bron = source.bron
        dest.newId = source.newId
        dest.city = source.city
        dest.channelId = source.channelId
        dest.timestampEpochSeconds = source.timestampEpochSeconds
        dest.title = source.title
        dest.imageUrlsEncoded = getImageUrlsEncoded(source)

        dest.url = source.url
        dest.longitude = source.longitude
        dest.latitude = source.latitude
        dest.straat = source.straat
        dest.huisnummer = source.huisnummer
        dest.zip = source.zip
        dest.city = source.city

        dest.isRead = source.isRead
    }

    /**
     * Keeps only each image's url, in list order, and joins them with semicolons: two images with
     * urls a and b give "a;b".
     */
    private fun getImageUrlsEncoded(source: NewsMessageViewModel): String {
        return source.imageList.map { it.url }.joinToString(";")
    }
}
