/*
 * Anchors wizard content to the parent's top, start and end edges, each with a 16dp margin.
 */
package nl.nl112.android.views.startupWizard

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal val wizardContentConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top, margin = 16.dp)
    start.linkTo(parent.start, margin = 16.dp)
    end.linkTo(parent.end, margin = 16.dp)
}
