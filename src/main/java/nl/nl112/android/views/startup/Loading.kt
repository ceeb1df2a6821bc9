/*
 * Shows an empty full-screen surface in the theme's background colour while startup work runs,
 * plus a preview that wraps it in the app theme.
 */
package nl.nl112.android.views.startup

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

@Composable
fun Loading() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background
    ) {
    }
}

@Preview(showBackground = true)
@Composable
fun StartupActivityPreview() {
    Nl112Theme {
        Loading()
    }
}
