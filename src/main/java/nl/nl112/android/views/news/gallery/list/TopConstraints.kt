/*
 * Pins a layout reference to the parent's top edge, inset 16dp from start and end. It has no
 * bottom link, so its height follows its content.
 */
package nl.nl112.android.views.news.gallery.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TopConstraints: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.top.linkTo(constraints.parent.top)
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
