package nl.nl112.android.views.base.tabs;

import androidx.fragment.app.Fragment;

import nl.nl112.android.Application112nl;

/**
 * Class for tab configurations.
 */
public class TabItemConfiguration {

    private String title;

    private OnNewTabFragment onNewTabFragment;

    /**
     * Constructor of the TabItemConfiguration
     * @param titleId Title of tab.
     * @param onNewTabFragment Lambda function: how to create a new fragment when a tab is tapped.
     */
    public TabItemConfiguration(int titleId, OnNewTabFragment onNewTabFragment) {
        // The title is resolved once, from the application context, and is not re-read later, for
        // example after a locale change.
        this.title = Application112nl.getContext().getString(titleId);
        this.onNewTabFragment = onNewTabFragment;
    }

    /**
     * Create a new fragment instance, if a factory is set.
     * @return Null if no factory is set, otherwise a new instance of a fragment.
     */
    public Fragment getNewInstance() {
        // With no factory set this returns null, so callers must handle a missing fragment.
        if (onNewTabFragment == null) {
            return null;
        } else {
            return onNewTabFragment.onNewInstance();
        }
    }

    /**
     * Get the tab title.
     * @return Tab title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the tab title.
     * @param title New title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the function how to create a new fragment.
     * @param onNewTabFragment Lambda function: how to create a new fragment when a tab is tapped.
     */
    public void setOnNewTabFragment(OnNewTabFragment onNewTabFragment) {
        this.onNewTabFragment = onNewTabFragment;
    }
}
