package nl.nl112.android.views.status

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

class StatusActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen gets this activity as its context, inside the app theme.
        setContent {
            Nl112Theme {
                StatusScreen(context = this)
            }
        }
    }
}
