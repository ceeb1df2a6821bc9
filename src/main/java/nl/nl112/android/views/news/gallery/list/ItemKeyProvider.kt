/*
 * Turns a key function over (index, image) into the index-only lookup a lazy grid calls, fetching
 * the image from items.
 */
package nl.nl112.android.views.news.gallery.list

import nl.nl112.android.views.news.gallery.NewsImage

internal class ItemKeyProvider(
    private val key: (Int, NewsImage) -> Any,
    private val items: List<NewsImage>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
