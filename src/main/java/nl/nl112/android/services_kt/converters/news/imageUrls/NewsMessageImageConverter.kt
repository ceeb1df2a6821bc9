package nl.nl112.android.services_kt.converters.news.imageUrls

import nl.nl112.android.services_kt.repositories.news.models.NewsMessageImageViewModel
import java.util.Locale

class NewsMessageImageConverter : INewsMessageImageConverter {
    override fun convertAll(imageUrls: List<String>, title: String?, bron: String?): List<NewsMessageImageViewModel> {
        val result = ArrayList<NewsMessageImageViewModel>()

        // Only empty strings are dropped here; any non-empty URL becomes an image entry.
        val validImageUrls = imageUrls.filter { s -> s.isNotEmpty() }
        for(currentIndex in validImageUrls.indices) {
            // Index is the position among non-empty URLs, e.g. for ["a", "", "b"], "b" gets index
            // 1.
            result.add(NewsMessageImageViewModel(currentIndex, validImageUrls[currentIndex], bron, title))
        }

        return result
    }

    /** Filters the given list of string-based image URLs to only include "real" image URLs. */
    private fun getValidImageUrls(imageUrls: List<String>): List<String> {
        val result = ArrayList<String>()

        for (curImageUrl in imageUrls) {
            if (isRealImageUrl(curImageUrl)) {
                result.add(curImageUrl)
            }
        }

        return result
    }

    /** Returns whether or not the given string-based image URL is a "real" image URL. */
    private fun isRealImageUrl(imageUrl: String): Boolean {
        for (curImageExtension in arrayOf("jpg", "png", "jpeg")) {
            val basicImageUrl = getBasicImageUrl(imageUrl) ?: break
            // The match ignores case and is made after the query is stripped, e.g.
            // "x/Photo.JPG?w=5" matches jpg.
            if (basicImageUrl.lowercase(Locale.getDefault()).endsWith(".$curImageExtension")) {
                return true
            }
        }
        return false
    }

    /** Gets the actual image's URL from the given string-based image URL (without any query params). */
    private fun getBasicImageUrl(imageUrl: String?): String? {
        // Null or empty input is returned unchanged.
        var resultUrl = imageUrl

        if (!imageUrl.isNullOrEmpty()) {
            try {
                // Keeps the text before the first '?', e.g. "a.png?x=1" gives "a.png". If an
                // exception is thrown, the input is returned unchanged.
                val parts = imageUrl.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }

                if (parts.isNotEmpty()) {
                    val lastNonEmptyIndex = parts.indexOfLast { s -> s.isNotEmpty() }
                    resultUrl = if (lastNonEmptyIndex >= 0)
                        parts.subList(0, lastNonEmptyIndex + 1)[0]
                    else
                        listOf<String>()[0] // Impossible situation, but throws nice Exception.

                }
            } catch (_: Exception) {
            }
        }

        return resultUrl
    }
}
