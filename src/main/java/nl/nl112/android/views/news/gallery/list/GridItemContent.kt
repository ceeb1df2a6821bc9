/*
 * Renders one cell of a lazy image grid. The grid passes an index, which is used to look up the
 * image. The image goes into a square Surface with a green background, and the cell's content is
 * delegated to ImageItemContent with the same index.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import nl.nl112.android.views.news.gallery.NewsImage

internal class GridItemContent(
    private val items: List<NewsImage>,
    private val activity: GalleryListActivity,
    private val viewModel: GalleryListViewModel
): @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyGridItemScope, index: Int) {

        // The index comes from the grid and must be inside items, because an out-of-range index
        // throws.
        val image = items[index]

        Surface(
            modifier = Modifier
                .aspectRatio(1f)
                .background(Color.Green),
            content = ImageItemContent(
                image = image,
                activity = activity,
                viewModel = viewModel,
                index = index
            )
        )
    }
}
