/*
 * Keys each grid item by its image url and ignores the index, so urls must be unique within the
 * list.
 */
package nl.nl112.android.views.news.gallery.list

import nl.nl112.android.views.news.gallery.NewsImage

internal object NewsImageKey: (Int, NewsImage) -> Any {
    override fun invoke(index: Int, item: NewsImage): Any {
        return item.url
    }
}
