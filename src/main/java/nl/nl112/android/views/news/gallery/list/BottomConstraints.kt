/*
 * Pins a layout reference to the parent's bottom edge, inset 16dp from start and end. It has no
 * top link, so its height follows its content.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object BottomConstraints: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.bottom.linkTo(constraints.parent.bottom)
        constraints.start.linkTo(
            anchor = constraints.parent.start,
            margin = 16.dp
        )
        constraints.end.linkTo(
            anchor = constraints.parent.end,
            margin = 16.dp
        )
    }
}
