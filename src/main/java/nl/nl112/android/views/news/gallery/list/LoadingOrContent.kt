/*
 * Chooses what to compose from a loading flag: Loading while the flag is true, otherwise Content
 * with the activity and view model.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class LoadingOrContent(
    private val isLoadingState: State<Boolean>,
    private val activity: GalleryListActivity,
    private val viewModel: GalleryListViewModel
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the State's value here makes this block recompose when the flag changes.
        if (isLoadingState.value) {
            Loading()
        } else {
            Content(
                activity = activity,
                viewModel = viewModel
            )
        }
    }
}
