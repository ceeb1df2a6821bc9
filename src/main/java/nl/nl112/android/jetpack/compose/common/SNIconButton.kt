/*
 * A Compose Material button filled with the given colour and white content. It shows a drawable
 * icon and the title side by side in a vertically centred row, and calls onClick when pressed.
 */
package nl.nl112.android.jetpack.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * A filled button in the given colour, with the icon before the title.
 */
@Composable
fun SNIconButton(title: String, @DrawableRes iconId: Int, color: Color, onClick: () -> Unit) {
    // Button hands contentColor to its content, so both the icon tint and the text are white; the
    // chosen colour must contrast with white.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = color,
        contentColor = Color.White
    )
    Button(
        onClick = { onClick() },
        colors = colors,
        content = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription marks the icon as decorative, leaving the title as the
                // button's label. The 8dp end padding separates icon and text.
                Icon(painterResource(id = iconId), contentDescription = null, modifier = Modifier.padding(end = 8.dp))
                Text(title)
            }
        }
    )
}
