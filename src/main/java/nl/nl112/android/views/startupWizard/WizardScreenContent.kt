/*
 * Composable lambda that renders WizardScreen with fixed sample text and the location drawable
 * resource.
 */
package nl.nl112.android.views.startupWizard

import androidx.compose.runtime.Composable
import nl.nl112.android.R

internal val wizardScreenContent: @Composable () -> Unit = {
    WizardScreen("# Hello\n" + "\n" + "Dit is een test met text\n", drawableId = R.drawable.location)
}
