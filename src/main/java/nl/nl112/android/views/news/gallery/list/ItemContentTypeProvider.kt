/*
 * Content-type lookup for grid items that reads items[index] but returns null for every valid
 * index.
 */
package nl.nl112.android.views.news.gallery.list

import nl.nl112.android.views.news.gallery.NewsImage

internal class ItemContentTypeProvider(
    private val items: List<NewsImage>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index].let { item: NewsImage? ->
            null
        }
    }
}
