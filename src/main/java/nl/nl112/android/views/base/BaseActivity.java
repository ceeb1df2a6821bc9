/*
 * Base for activities that inflate a layout named by the subclass, bind annotated views to fields,
 * and use the toolbar as the action bar when the layout has one. It also gives subclasses a touch
 * helper that hides the soft keyboard when a tap ends outside a focused text field.
 */
package nl.nl112.android.views.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.nl112.android.R;

public abstract class BaseActivity extends AppCompatActivity
{
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before binding so that the bound views can be found.
        this.setContentView(this.getContentViewLayout());
        ButterKnife.bind(this);

        // The toolbar is optional, so layouts without one skip the action bar setup.
        if( this.toolbar != null )
            this.setSupportActionBar(this.toolbar);
    }

    protected abstract int getContentViewLayout();

    protected boolean handleHideSoftKeyBoard(final MotionEvent ev)
    {
        final View view = this.getCurrentFocus();
        // The event is dispatched first, and its result is returned unchanged so a caller can pass
        // it back from its own touch dispatch.
        final boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);

        if( view instanceof EditText )
        {
            final View w = this.getCurrentFocus();
            final int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the field's parent coordinates; e.g. field at
            // screen x 100 with left 20 and raw x 90 gives 90 + 20 - 100 = 10, which is left of
            // 20, so the touch is outside.
            final float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            final float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only the lifting of a finger outside the field's bounds hides the keyboard, not
            // presses or moves.
            if(
                    (ev.getAction() == MotionEvent.ACTION_UP) &&
                            (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) )
            {
                this.hideSoftKeyBoard();
            }
        }
        return dispatchTouchEvent;
    }

    protected void hideSoftKeyBoard()
    {
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
    }
}
