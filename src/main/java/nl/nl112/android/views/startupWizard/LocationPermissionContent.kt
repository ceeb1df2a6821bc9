/*
 * Composable lambdas that show the location permission wizard screen, either bare or inside a
 * Material Surface.
 */
package nl.nl112.android.views.startupWizard

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * The callback argument is an empty lambda.
 */
internal val locationPermissionScreenContent: @Composable () -> Unit = {
    LocationPermissionWizardScreen({})
}

internal val locationPermissionSurfaceContent: @Composable () -> Unit = {
    Surface(content = locationPermissionScreenContent)
}
