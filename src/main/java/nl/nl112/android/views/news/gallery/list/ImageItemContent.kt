/*
 * Surface content for a single gallery image that passes ImageItem the image, its index in the
 * grid, and the id of the view model's current news message.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.runtime.Composable
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.views.news.gallery.NewsImage

internal class ImageItemContent(
    private val image: NewsImage,
    private val activity: GalleryListActivity,
    private val viewModel: GalleryListViewModel,
    private val index: Int
): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The !! throws if viewModel.newsMessage has no value, so this must only compose once it
        // holds one.
        ImageItem(
            newsImage = image,
            activity = activity,
            newsItemId = viewModel.newsMessage.value!!.id,
            newsImageIndex = index
        )
    }
}
