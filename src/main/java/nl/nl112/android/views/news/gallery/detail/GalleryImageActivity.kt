/*
 * Shows one news item's images full-screen, one at a time, with previous and next buttons, an
 * image counter and the item title. GalleryImageActivity.show starts the activity with a news item
 * id and an image index as intent extras. The activity reads them back through its getters and
 * passes them to Main, which builds a GalleryImageViewModel. Main observes the view model's
 * loading flag and shows Loading until it turns false, then NewsImageNavigator. The navigator and
 * NewsItemImage observe the index and selected image LiveData, so navigatePrev and navigateNext
 * redraw the picture, counter and buttons.
 */
package nl.nl112.android.views.news.gallery.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable
import nl.nl112.android.jetpack.compose.common.AppBar
import timber.log.Timber

class GalleryImageActivity: ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Nl112Theme {
                Main(this)
            }
        }
    }

    // navigation parameters

    val newsItemId: Long
        get() = intent.getLongExtra(PARAM_NEWS_ITEM_ID, -1L)

    /**
     * Both getters return -1 when the extra is absent; the index goes straight into the view
     * model, which uses it to pick from its image list.
     */
    val newsImageIndex: Int
        get() = intent.getIntExtra(PARAM_NEWS_IMAGE_INDEX, -1)

    companion object {
        private const val PARAM_NEWS_ITEM_ID = "news_item_id"
        private const val PARAM_NEWS_IMAGE_INDEX = "news_image_index"

        // Stores both values under the same keys the getters read back, then starts the activity
        // from source.
        @JvmStatic
        fun show(source: Activity, newsItemId: Long, newsImageIndex: Int) {
            val intent = Intent(source, GalleryImageActivity::class.java).apply {
                putExtra(PARAM_NEWS_ITEM_ID, newsItemId)
                putExtra(PARAM_NEWS_IMAGE_INDEX, newsImageIndex)
            }
            source.startActivity(intent)
        }
    }
}

/**
 * The view model is built from the activity's application and extras unless a caller passes one
 * in. loading is compared with true because observeAsState yields a nullable value, so anything
 * else shows the navigator. The navigator relies on the view model having filled newsItem and
 * newsImages before it clears loading.
 */
@Composable
fun Main(
    activity: GalleryImageActivity,
    model: GalleryImageViewModel = GalleryImageViewModel(
        activity.application,
        activity.newsItemId,
        activity.newsImageIndex
    )
) {
    val loading by model.loading.observeAsState()
    val topBar = @Composable { AppBar(activity, "112 Nieuws") }
    Scaffold(topBar = topBar) { padding ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            color = Color.Black
        ) {
            if (loading == true)
                Loading()
            else
                NewsImageNavigator(model = model)
        }
    }
}

@Composable
fun Loading() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator()
        Text(
            text = "Foto's ophalen...",
            modifier = Modifier.padding(top = 10.dp),
            color = Color.White
        )
    }
}

@Composable
fun NewsImageNavigator(model: GalleryImageViewModel) {
    val newsImageIndex by model.newsImageIndex.observeAsState()
    // Both flags and the counter follow the observed index; with 3 images at index 2, isLast is
    // true, the next button is hidden and the counter reads "3 van 3".
    val isLast = newsImageIndex == model.newsImages.value!!.size - 1
    val isFirst = newsImageIndex == 0
    val imageCounter = "${newsImageIndex!! + 1} van ${model.newsImages.value!!.size}"

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so the buttons and texts placed later in the Box sit on top of the image.
        NewsItemImage(model = model)

        // Only show the previous button when the current image is not the first one.
        if (!isFirst)
            NavigatorButton(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 5.dp),
                vector = Icons.Filled.ChevronLeft,
                onClick = {
                    Timber.d("Prev click")
                    model.navigatePrev()
                }
            )

        // Only enable next button when the current index is not the last imageList index.
        if (!isLast)
            NavigatorButton(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 5.dp),
                vector = Icons.Filled.ChevronRight,
                onClick = {
                    model.navigateNext()
                    Timber.d("Next click")
                }
            )

        Text(
            text = imageCounter,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            style = TextStyle(fontWeight = FontWeight.Bold)
        )

        // The title comes from the news item rather than the selected image, so it stays the same
        // while paging.
        Text(
            text = model.newsItem.value!!.title,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 10.dp)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            style = TextStyle(fontWeight = FontWeight.Bold)
        )
    }
}

/** Button to navigate between images */
@Composable
private fun NavigatorButton(
    modifier: Modifier = Modifier,
    vector: ImageVector = Icons.Filled.ChevronLeft,
    onClick: () -> Unit
) {
    // A white icon on a half-transparent grey circle acts as the button. The click wrapper is
    // remembered keyed on onClick, so a new wrapper is made only when a different lambda is
    // passed.
    Icon(
        imageVector = vector,
        contentDescription = null,
        modifier = modifier
            .size(32.dp)
            .background(
                color = Color(99, 99, 99, 128),
                shape = CircleShape
            )
            .padding(2.dp)
            .clickable(onClick = remember(onClick) { { onClick() } }),
        tint = Color.White
    )
}

@Composable
private fun NewsItemImage(model: GalleryImageViewModel) {
    val selectedImageUrl by model.selectedNewsImage.observeAsState()
    // The zoom state is remembered across recompositions and is not keyed on the image URL.
    val zoomState = rememberZoomState(contentSize = Size.Zero)
    // Coil loads the selected image's URL asynchronously, shows a spinner meanwhile and fits the
    // result inside the screen; the !! relies on selectedNewsImage being set before loading turns
    // false.
    SubcomposeAsyncImage(
        model = selectedImageUrl!!.url,
        contentDescription = "",
        modifier = Modifier
            .fillMaxSize()
            .zoomable(zoomState),
        loading = { CircularProgressIndicator() },
        contentScale = ContentScale.Fit
    )
}
