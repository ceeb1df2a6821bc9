package nl.nl112.android.views.help

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Each lambda is created once and shared by every caller.
 */
object ComposableSingletonsHelpActivity {

    val lambda1: @Composable () -> Unit = {
        HelpScreen(HelpActivity())
    }

    val lambda2: @Composable () -> Unit = {
        Surface(content = lambda1)
    }
}
