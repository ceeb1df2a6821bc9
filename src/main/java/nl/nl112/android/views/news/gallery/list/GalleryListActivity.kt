package nl.nl112.android.views.news.gallery.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme
import nl.nl112.android.util.AppSettings

class GalleryListActivity : ComponentActivity() {

    companion object {

        const val PARAM_NEWS_ITEM_ID = "news_item_id"

        @JvmStatic
        fun show(source: Activity, newsItemId: Long) {
            val intent = Intent(source, GalleryListActivity::class.java)
            intent.putExtra(PARAM_NEWS_ITEM_ID, newsItemId)
            source.startActivity(intent)
        }

        /**
         * Uses the same key as show, so newsItemId reads the id from either launch path.
         */
        @JvmStatic
        fun fillCallingIntent(intent: Intent, newsMessageId: Long) {
            intent.putExtra(PARAM_NEWS_ITEM_ID, newsMessageId)
        }
    }

    /**
     * Read from the intent on every access. It is -1 when the launching intent has no id.
     */
    val newsItemId: Long
        @JvmName("getNewsItemId")
        get() = intent.getLongExtra(PARAM_NEWS_ITEM_ID, -1L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts on every onCreate, including recreation after a configuration change, because
        // savedInstanceState is not checked.
        AppSettings.adMobCollapsibleAdManager.doInteractionCountIncrement()
        setContent {
            Nl112Theme {
                GalleryListMain(this)
            }
        }
    }
}
