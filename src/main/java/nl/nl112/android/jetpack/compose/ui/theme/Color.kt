/*
 * Defines fixed, fully opaque ARGB colors and gives three of them role names that other UI code
 * can refer to.
 */
package nl.nl112.android.jetpack.compose.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
val Red = Color(0xFFFF0000)
val RedVariant = Color(0xFFCC0000)
val SilverGray = Color(0xFFBBBBBB)
val Black = Color(0xFF000000)
val DarkDarkGray = Color(0xFF222222)
val DarkGray = Color(0xFF333333)

/**
 * These role names point at the same Color values, so changing a base color also changes every
 * role that uses it.
 */
val BackgroundEven = DarkDarkGray
val TextDim = SilverGray
val BarBackground = DarkGray
