/*
 * Constraint block that places a layout reference between a title and a button. It runs from the
 * title's bottom to the button's top, inset 16dp from each side of the parent.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BetweenTitleAndButtonConstraints(
    private val colTitle: ConstrainedLayoutReference,
    private val colButton: ConstrainedLayoutReference
): (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.top.linkTo(colTitle.bottom)
        constraints.bottom.linkTo(colButton.top)
        constraints.start.linkTo(
            anchor = constraints.parent.start,
            margin = 16.dp
        )
        constraints.end.linkTo(
            anchor = constraints.parent.end,
            margin = 16.dp
        )
        // Stretches the height to fill the gap between title and button rather than wrapping
        // content.
        constraints.height = Dimension.fillToConstraints
    }
}
