package nl.nl112.android.views.news.gallery.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

class GalleryImageActivity: ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Nl112Theme {
                nl.nl112.android.views.news.gallery.detail.Main(this)
            }
        }
    }

    // navigation parameters

    val newsItemId: Long
        get() = intent.getLongExtra(PARAM_NEWS_ITEM_ID, -1L)

    /**
     * Both getters reread the launching intent on every access and return -1 when the extra is
     * absent.
     */
    val newsImageIndex: Int
        get() = intent.getIntExtra(PARAM_NEWS_IMAGE_INDEX, -1)

    companion object {
        // These keys are private, so callers pass values through show.
        private const val PARAM_NEWS_ITEM_ID = "news_item_id"
        private const val PARAM_NEWS_IMAGE_INDEX = "news_image_index"

        // @JvmStatic lets Java callers use GalleryImageActivity.show without going through
        // Companion.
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
