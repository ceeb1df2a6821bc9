/*
 * Provides a text-only button that blends into what is behind it, plus a themed preview of it. Its
 * background, elevation and border are made transparent or removed, so the label is what shows.
 */
package nl.nl112.android.jetpack.compose.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

@Composable
fun SNClearButton(title: String, onClick: () -> Unit) {
    // Both the enabled and disabled backgrounds stay transparent, so only the text colour changes
    // with the enabled state.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = Color.LightGray,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = Color.Gray
    )
    // A null elevation removes the shadow, and the zero-width transparent border draws no outline.
    Button(
        modifier = Modifier.background(Color.Transparent),
        onClick = { onClick() },
        elevation = null,
        colors = colors,
        border = BorderStroke(0.dp, Color.Transparent),
        content = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title)
            }
        }
    )
}

@Composable
@Preview(showBackground = true)
fun SNClearButtonPreview() {
    Nl112Theme {
        // The empty lambda lets the preview render with no click behaviour.
        SNClearButton("Clear") {}
    }
}
