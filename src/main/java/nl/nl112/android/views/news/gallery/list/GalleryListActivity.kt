/*
 * Shows a grid of the images belonging to one news message, identified by a long id passed in the
 * launching Intent, with the message title above the grid and a button plus an ad banner below it.
 * The activity reads that id, and GalleryListMain builds a GalleryListViewModel from it; the view
 * model's LiveData fields loading, newsMessage and newsImages drive what is composed. While
 * loading is true only a spinner shows, and otherwise Content lays out the title, grid and button
 * with ConstraintLayout. Tapping an image opens GalleryImageActivity with the message id and the
 * image's grid index. The button opens the message detail in one of two activities, chosen by
 * mustEmbed.
 */
package nl.nl112.android.views.news.gallery.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme
import nl.nl112.android.util.AppSettings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.app.ActivityCompat
import coil.compose.SubcomposeAsyncImage
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import nl.nl112.android.ActivityMessageDetailNews
import nl.nl112.android.ActivityMessageDetailNewsEmbed
import nl.nl112.android.jetpack.compose.common.AppBar
import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.views.news.gallery.NewsImage
import nl.nl112.android.views.news.gallery.detail.GalleryImageActivity

class GalleryListActivity : ComponentActivity() {

    companion object {

        /**
         * This is the extra key that show and fillCallingIntent write and newsItemId reads, so all
         * three must use it for the id to arrive.
         */
        const val PARAM_NEWS_ITEM_ID = "news_item_id"

        @JvmStatic
        fun show(source: Activity, newsItemId: Long) {
            val intent = Intent(source, GalleryListActivity::class.java)
            intent.putExtra(PARAM_NEWS_ITEM_ID, newsItemId)
            source.startActivity(intent)
        }

        /**
         * Unlike show, this only writes the id into an intent the caller built and starts nothing;
         * the caller launches the intent itself.
         */
        @JvmStatic
        fun fillCallingIntent(intent: Intent, newsMessageId: Long) {
            intent.putExtra(PARAM_NEWS_ITEM_ID, newsMessageId)
        }
    }

    /**
     * This is read from the intent on every access rather than cached, and yields -1 when the
     * extra is absent.
     */
    val newsItemId: Long
        get() = intent.getLongExtra(PARAM_NEWS_ITEM_ID, -1L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The increment happens before setContent, so it comes before the mustShowCollapsibleAd
        // check that is made when AdmobAdaptiveBanner composes.
        AppSettings.adMobCollapsibleAdManager.doInteractionCountIncrement()
        setContent {
            Nl112Theme {
                GalleryListMain(this)
            }
        }
    }
}

@Composable
fun GalleryListMain(activity: GalleryListActivity, viewModel: GalleryListViewModel = GalleryListViewModel(activity.application, activity.newsItemId)) {
    // observeAsState yields null until LiveData has a value, and the check against true treats
    // null as not loading, so Content is composed in that case.
    val isLoadingState = viewModel.loading.observeAsState()
    Scaffold(
        topBar = {
            AppBar(activity = activity, title = "112 Nieuws")
        },
        content = { padding ->
            Surface(modifier = Modifier
                .fillMaxSize()
                .padding(padding), color = MaterialTheme.colors.background) {
                if (isLoadingState.value == true) {
                    Loading()
                } else {
                    Content(activity, viewModel)
                }
            }
        }
    )
}

@Composable
fun Content(activity: GalleryListActivity, viewModel: GalleryListViewModel) {
    // Content and ButtonToNews dereference this value with !!, so the view model must have set the
    // message by the time loading stops being true.
    val newsMessageState = viewModel.newsMessage.observeAsState()

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(0.dp)
    ) {
        // The title is pinned to the top and the button block to the bottom, and the list is
        // stretched between title.bottom and buttonToNews.top, so the grid gets whatever height
        // remains.
        val (title, list, buttonToNews) = createRefs()

        Column(
            modifier = Modifier.constrainAs(title) {
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }
        ) {
            Title(newsMessageState.value!!.title)
        }

        Column(
            modifier = Modifier.constrainAs(list) {
                width = Dimension.fillToConstraints
                // Because the height fills the constraints, the grid scrolls within that gap
                // instead of pushing the button block off the screen.
                height = Dimension.fillToConstraints
                start.linkTo(parent.start)
                // The list and the button block stop 20.dp before the parent's end, while the
                // title spans the full width.
                end.linkTo(parent.end, 20.dp)
                top.linkTo(title.bottom)
                bottom.linkTo(buttonToNews.top)
            }
        ) {
            GalleryList(activity, viewModel)
        }

        Column(
            modifier = Modifier.constrainAs(buttonToNews) {
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
                start.linkTo(parent.start)
                end.linkTo(parent.end, 20.dp)
                bottom.linkTo(parent.bottom)
            }
        ) {
            ButtonToNews(activity, newsMessageState.value!!)
        }
    }
}

@Composable
fun Title(title: String)
{
    Box(Modifier.padding(10.dp)) {
        Text(
            title,
            fontWeight = FontWeight.Bold,
            color = Color.White,
        )    }
}

/**
 * The button picks its target by mustEmbed. The embedded variant is opened through its own show
 * helper. Otherwise an explicit intent is filled by fillCallingIntent and started through
 * ActivityCompat with no options bundle. Both paths pass the message id and the same "M" argument.
 */
@Composable
private fun ButtonToNews(
    activity: GalleryListActivity,
    newsMessage: NewsMessageViewModel
) {
    Column(
        modifier = Modifier.padding(0.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(Modifier.padding(10.dp)) {
            Button(onClick = {
                if (newsMessage.mustEmbed) {
                    ActivityMessageDetailNewsEmbed.show(activity, newsMessage.id, "M")
                } else {
                    val intent = Intent(activity, ActivityMessageDetailNews::class.java)
                    ActivityMessageDetailNews.fillCallingIntent(intent, newsMessage.id, "M")
                    ActivityCompat.startActivity(activity, intent, null)
                }
            }) {
                Text(
                    "Naar in de app volledige nieuwsbericht",
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The banner sits under the button inside this column, so it is part of the
        // bottom-constrained block and the grid ends above it as well.
        AdmobAdaptiveBanner(activity, Modifier.fillMaxWidth())
    }
}

@Composable
fun AdmobBanner(modifier: Modifier = Modifier) {
    if (!AppSettings.doShowAds())
        return

    AndroidView(
        factory = { context ->
            val view = AdView(context)
            view.setAdSize(AdSize.BANNER)
            view.adUnitId = AppSettings.GetAdMobBannerId2018()
            view.loadAd(AdRequest.Builder().build())
            view
        },
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
fun AdmobAdaptiveBanner(activity: Activity, modifier: Modifier = Modifier) {
    if (!AppSettings.doShowAds())
        return

    // Load the adaptive banner collapsible when requested
    val mustShowCollapsibleAd = AppSettings.adMobCollapsibleAdManager.mustShowCollapsibleAd()
    // mustShowCollapsibleAd is read during composition, but the factory runs only when the AdView
    // is created, so a later change in that value does not reload an existing ad.
    AndroidView(
        factory = { context ->
            val view = AdView(context)
            val adSize = ServiceDependencies.getAdSizeService().getAdSize(activity)
            val extras = Bundle()
            if (mustShowCollapsibleAd) {
                // Without this key the extras bundle stays empty and the request is for a normal,
                // non-collapsible banner.
                extras.putString("collapsible", "bottom")
            }
            view.setAdSize(adSize)
            view.adUnitId = AppSettings.GetAdMobBannerId2018()
            val adRequest: AdRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
            view.loadAd(adRequest)
            view
        },
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun GalleryList(activity: GalleryListActivity, viewModel: GalleryListViewModel) {
    val newsImagesState = viewModel.newsImages.observeAsState()
    LazyVerticalGrid(
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            columns = GridCells.Adaptive(160.dp)) {
        // toList copies the collection into a list for itemsIndexed; the !! requires the images to
        // be set once loading has ended.
        val newsImages = newsImagesState.value!!.toList()
        itemsIndexed(
            newsImages,
            key = { index, _ -> index }
        ) { index, newsImage ->
            ImageItem(newsImage = newsImage, activity, activity.newsItemId, index)
        }
    }
}

@Composable
fun ImageItem(newsImage: NewsImage, activity: GalleryListActivity, newsItemId: Long, newsImageIndex: Int, modifier: Modifier = Modifier)
{
    // Each tile is forced square by aspectRatio(1.0f) before being made clickable and wrapped in
    // an elevated Surface.
    modifier
        .aspectRatio(1.0f)
        .let { modifier ->
            val onClick =
                remember(activity, newsItemId, newsImageIndex) { { GalleryImageActivity.show(activity, newsItemId, newsImageIndex) } }
            modifier.clickable(onClick = onClick)
        }
        .let { modifier ->
            Surface(modifier = modifier, elevation = 4.dp) {
                // Coil loads the URL while a light gray box fills the tile, and Crop scales the
                // image to cover the square, cutting off any overflow.
                SubcomposeAsyncImage(
                    model = newsImage.url,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    loading = {
                        Box(Modifier.fillMaxSize().background(Color.LightGray))
                    },
                    contentScale = ContentScale.Crop)
            }
        }
}

@Composable
fun Loading() {
    // The spinner and its caption are centred both ways in the full area that the Scaffold content
    // gives.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxSize()
    ) {
        CircularProgressIndicator()
        Text(
            "Foto's ophalen...",
            color = Color.White,
            modifier = Modifier.padding(top = 10.dp)
        )
    }
}

@Composable
@Preview(showBackground = true, widthDp = 240, heightDp = 320)
private fun Preview() {
    Nl112Theme(darkTheme = false) {
        // The preview passes a bare activity instance, so newsItemId and the view model are built
        // from it as at runtime.
        GalleryListMain(GalleryListActivity())
    }
}
