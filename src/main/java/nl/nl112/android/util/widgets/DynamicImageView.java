/*
 * An image view that fills the width offered by its parent and sets its height to keep the
 * drawable's aspect ratio.
 */
package nl.nl112.android.util.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import timber.log.Timber;

public class DynamicImageView extends ImageView {

    public DynamicImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Timber.d("onMeasure");
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width times intrinsic height over intrinsic width, rounded up: a
            // 400x200 drawable in a 1080-pixel width gives ceil(1080*200/400) = 540. The spec's
            // mode is ignored.
            final int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            Timber.d("onMeasure - %s,%s", width, height);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
