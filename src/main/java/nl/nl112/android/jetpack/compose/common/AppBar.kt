/*
 * Draws a top app bar that shows the given title and a back-arrow button that finishes the
 * supplied activity when tapped.
 */
package nl.nl112.android.jetpack.compose.common

import android.app.Activity
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

@Composable
fun AppBar(activity: Activity?, title: String) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = {
                activity?.finish()
            }) {
                // The icon has an empty content description, and with a null activity the tap does
                // nothing.
                Icon(Icons.Filled.ArrowBack, contentDescription = "")
            }
        }
    )
}
