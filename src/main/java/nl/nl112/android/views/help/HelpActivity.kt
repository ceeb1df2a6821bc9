/*
 * Hosts the help screen. On creation it sets the Compose content to HelpScreen inside the app
 * theme and passes itself as the activity argument.
 */
package nl.nl112.android.views.help

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

class HelpActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Nl112Theme {
                HelpScreen(this)
            }
        }
    }
}
