/*
 * Provides two composable lambdas. One renders HelpScreen with a new HelpActivity instance, and
 * the other wraps that same content in a Material Surface.
 */
package nl.nl112.android.views.help

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

object HelpContent {

    val helpScreenContent: @Composable () -> Unit = {
        HelpScreen(HelpActivity())
    }

    val helpSurfaceContent: @Composable () -> Unit = {
        Surface(content = helpScreenContent)
    }
}
