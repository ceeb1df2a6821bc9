/*
 * Wraps composable content in a MaterialTheme built from the shared dark palette, the typography
 * and the shapes.
 */
package nl.nl112.android.jetpack.compose.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable

private val darkColorPalette = darkColors(
    primary = Red,
    primaryVariant = Purple700,
    secondary = Teal200,
    background = DarkGray
)

@Composable
fun Nl112Theme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Both branches select darkColorPalette, so the colors are the same whether or not the system
    // is in dark theme.
    val colors = if (darkTheme) {
        darkColorPalette
    } else {
        darkColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
