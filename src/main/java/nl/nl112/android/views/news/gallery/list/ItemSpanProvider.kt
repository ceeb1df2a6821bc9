/*
 * Turns a span function that also needs the image into the (scope, index) form a lazy grid calls.
 * The image is looked up by index in items, so the index must be valid for that list.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import nl.nl112.android.views.news.gallery.NewsImage

internal class ItemSpanProvider(
    private val span: (LazyGridItemSpanScope, Int, NewsImage) -> GridItemSpan,
    private val items: List<NewsImage>
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        return span(lazyGridItemSpanScope, index, items[index])
    }
}
