/*
 * Declares the conversion of image URL strings into image view models.
 */
package nl.nl112.android.services_kt.converters.news.imageUrls

import nl.nl112.android.services_kt.repositories.news.models.NewsMessageImageViewModel

interface INewsMessageImageConverter {
    /**
     * Title and bron default to null when a caller omits them.
     */
    fun convertAll(imageUrls: List<String>, title: String? = null, bron: String? = null): List<NewsMessageImageViewModel>
}
