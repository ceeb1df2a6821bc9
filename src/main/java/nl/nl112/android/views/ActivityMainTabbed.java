/*
 * Main tabbed screen. On creation it forwards native ad results to the list fragments on screen,
 * asks for coarse location when it is not yet granted and starts the background location service.
 * While in the foreground it loads ads for flavors that show them and keeps location updates
 * running, stopping them on pause. The tab configuration and the options menu decide which screens
 * are shown and where menu taps lead.
 */
package nl.nl112.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.views.ads.INativeAdConsumer;
import nl.nl112.android.views.base.BaseTabsActivity;
import nl.nl112.android.views.base.tabs.TabItemConfiguration;
import nl.nl112.android.views.help.HelpActivity;
import nl.nl112.android.views.news.NewsListFragment;
import nl.nl112.android.views.p2000.P2000ListFragment;
import nl.nl112.android.views.search.ActivitySearchNew;
import nl.nl112.android.views.status.StatusActivity;

/**
 * Main screen: a P2000 tab and, when enabled in the preferences, a news tab.
 */
public class ActivityMainTabbed extends BaseTabsActivity
{
    /**
     * Request code sent with the location permission request, so its reply can be told apart from
     * other requests.
     */
    private static final int REQUEST_LOCATION = 1001;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Hands every native ad result to the list fragments that are currently shown.
        ServiceDependencies.getNativeAdLoaderService(this.getApplicationContext()).setOnAdLoadedListener((isLoading, ads) -> {
            // Only fragments currently added to the fragment manager are reached; any that are not
            // ad consumers are skipped.
            for (final Fragment fragment : this.getSupportFragmentManager().getFragments())
                if (fragment instanceof INativeAdConsumer)
                    ((INativeAdConsumer) fragment).onSingleAdLoadingFinished(isLoading, ads);
        });

        // The permission is asked for only when coarse location is missing, so launches after
        // consent skip the dialog.
        if (!ServiceDependencies.getLocation2021Service().isCoarseLocationPermissionGranted())
            ServiceDependencies.getLocation2021Service().askLocationPermission(this, REQUEST_LOCATION);

        // Given the application context rather than the activity.
        ServiceDependencies.getBackgroundLocationService().start(this.getApplicationContext());
    }

    /**
     * Also runs after the permission dialog closes, so the location is fetched (stored, sent and
     * broadcast to the lists) and updates start as soon as permission is given.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Ads load only outside the Pro flavor, as AppSettings.doShowAds decides.
        if (AppSettings.doShowAds())
            ServiceDependencies.getNativeAdLoaderService(this.getApplicationContext()).loadAds();
        ServiceDependencies.getLocation2021Service().getLocation(this, null, true, true, true);
        // Started here and stopped in onPause, so updates only run while the screen is in the
        // foreground.
        ServiceDependencies.getLocation2021Service().startLocationUpdates();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ServiceDependencies.getLocation2021Service().stopLocationUpdates();
    }

    @Override
    protected int getContentViewLayout()
    {
        return R.layout.activity_main_tabbed;
    }

    @Override
    protected List<TabItemConfiguration> getTabConfiguration()
    {
        final List<TabItemConfiguration> tabs = new ArrayList<>();
        // The P2000 tab is always first; the news tab is appended only when its preference is on,
        // giving one or two tabs.
        tabs.add(new TabItemConfiguration(R.string.tab_p2000, P2000ListFragment::newInstance));
        if (ServiceDependencies.getUserPreferencesService().isNewsTabEnabled())
            tabs.add(new TabItemConfiguration(R.string.tab_news, NewsListFragment::newInstance));
        return tabs;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.activity_main_tabbed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Unhandled items go to the superclass and its result is passed back; the three handled
        // items return true.
        if (item.getItemId() == R.id.action_search)
            ActivitySearchNew.show(this);
        else if (item.getItemId() == R.id.action_status)
            this.startActivity(new Intent(this, StatusActivity.class));
        else if (item.getItemId() == R.id.action_help)
            this.startActivity(new Intent(this, HelpActivity.class));
        else
            return super.onOptionsItemSelected(item);
        return true;
    }
}
