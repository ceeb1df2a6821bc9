package nl.nl112.android.views.base.tabs;

import androidx.fragment.app.Fragment;

/**
 * Lambda function: Declares how to create a new instance of a fragment.
 */
public interface OnNewTabFragment {
    /**
     * Called each time a tab needs its fragment, so it should return a new instance on every call.
     */
    Fragment onNewInstance();
}
