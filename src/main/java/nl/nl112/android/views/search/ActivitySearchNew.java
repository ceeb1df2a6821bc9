/*
 * Search screen that finds pager messages near a typed place. Each edit to the text field shows
 * the progress bar and restarts a 2-second delay on a background Timer. When the delay ends,
 * SearchTimerTask geocodes the text, queries the search web service around that point and hands
 * the list back to the UI thread. There the list is stored in the static LastPmeSearchResultList,
 * the progress bar is hidden and ListActivityDataLoader fills the list. Tapping a result opens
 * ActivityMessageDetail for that row.
 */
package nl.nl112.android.views.search;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.ActivityMessageDetail;
import nl.nl112.android.R;
import nl.nl112.android.data.ListActivityDataLoader;
import nl.nl112.android.data.LocationHelper;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.webserviceclient.search.ISearchWebService;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.util.AppSettings;

import timber.log.Timber;

public class ActivitySearchNew extends ListActivity {

    /**
     * One background thread runs all delayed searches; it is cancelled in onDestroy, so queued
     * searches are dropped when the screen is destroyed.
     */
    private final Timer searchTimer = new Timer();
    /**
     * Replaced with the latest result list each time a search completes, including an empty list
     * when nothing is found.
     */
    public static List<PagerMessageViewModel> LastPmeSearchResultList;
    private SimpleCursorAdapter mAdapter;
    private LinearLayout adMobHolder;
    private EditText searchTextInput;
    private LinearLayout searchInProgress;
    private ImageButton buttonDelete;
    /**
     * The most recently scheduled search, kept so that the next edit can cancel it.
     */
    private SearchTimerTask searchTimerTask;

    private final MatrixCursor mCursor = null;

    public static void show(final Activity sourceActivity) {
        Intent searchIntent = new Intent(sourceActivity, ActivitySearchNew.class);
        sourceActivity.startActivity(searchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadViews must run first, because showProgress uses the progress view that it looks up.
        loadViews();
        showProgress(false);
        loadAds();
    }

    @Override
    protected void onDestroy() {
        searchTimer.cancel();
        super.onDestroy();
    }

    private void loadViews() {
        setContentView(R.layout.activity_search_new);
        searchTextInput = findViewById(R.id.search_text_input);
        searchInProgress = findViewById(R.id.search_in_progress);
        adMobHolder = findViewById(R.id.listadmob);
        buttonDelete = findViewById(R.id.button_delete);
        attachButtonDeleteClick();
        attachOnSearchTextChanged();
    }

    private void loadData(List<PagerMessageViewModel> fPagerMessages) {
        Timber.d("Start loading data");
        ListActivityDataLoader.getSingleton(ActivitySearchNew.this)
                .LoadData(ActivitySearchNew.this, fPagerMessages, mAdapter, mCursor, false);
    }

    /**
     * When doShowAds is false, the banner container stays empty.
     */
    private void loadAds() {
        if (!AppSettings.doShowAds()) {
            return;
        }

        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(AppSettings.GetAdMobBannerId2018());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout ab = findViewById(R.id.listadmob);
        ab.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Timber.d("Search result clicked an Id: " + id);
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent(this, ActivityMessageDetail.class);
        // The row id, narrowed to int, goes to the detail screen together with the tag "S".
        ActivityMessageDetail.fillCallingIntent(intent, (int) id, "S");
        startActivity(intent);
    }

    private String getSearchText() {
        return searchTextInput.getText().toString();
    }

    private void showProgress(boolean show) {
        searchInProgress.setVisibility(show? View.VISIBLE : View.GONE);
    }

    private void attachButtonDeleteClick() {
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, so this also schedules a search for
                // the empty string.
                searchTextInput.setText("");
            }
        });
    }

    private void attachOnSearchTextChanged() {
        searchTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: typing "Ede" quickly schedules three tasks, each cancelling the one
                // before, so only the search for "Ede" runs, 2000 ms after the last keystroke.
                // cancel does not stop a task that is already running, so its results are still
                // shown.
                showProgress(true);
                if (searchTimerTask != null) {
                    Timber.d("Cancel previous search task");
                    searchTimerTask.cancel();
                }
                // A new task is needed each time, because a TimerTask that was scheduled or
                // cancelled cannot be scheduled again. The text is captured now, so later edits do
                // not change it.
                searchTimerTask = new SearchTimerTask(getSearchText());
                searchTimer.schedule(searchTimerTask, 2000);
            }
        });
    }

    private class SearchTimerTask extends TimerTask
    {
        private final String _searchText;


        public SearchTimerTask(String searchText)
        {
            this._searchText = searchText;
        }

        @Override
        public void run()
        {
            // Blocking geocoder call on the Timer thread. With no match, the list is emptied and
            // the progress indicator hidden.
            Address result = LocationHelper.getLocationFromAddress(ActivitySearchNew.this, _searchText);
            if (result == null) {
                Timber.w("NO Location found for: " + _searchText);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performSearchOnUiThread(new ArrayList<PagerMessageViewModel>());
                    }
                });
                return;
            }
            Timber.d("Location found for: " + _searchText);

            final ISearchWebService searchWebService = ServiceDependencies.getSearchWebService();
            List<PagerMessageViewModel> pagerMessages = new ArrayList<>();
            // On any of the caught failures the list stays empty, so the screen shows no results
            // rather than an error.
            try {
                pagerMessages = searchWebService
                        .search(
                                result.getLatitude(),
                                result.getLongitude(),
                                PreferencesHelper.getSearchStraal(ActivitySearchNew.this)
                        );
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
            }
            final List<PagerMessageViewModel> fPagerMessages = pagerMessages;

            // Results go to the UI thread, because the views and the adapter may only be touched
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    performSearchOnUiThread(fPagerMessages);
                }
            });
        }

        /**
         * Must run on the UI thread; both the no-match path and the normal path end here.
         */
        private void performSearchOnUiThread(final List<PagerMessageViewModel> pagerMessages) {

            Timber.d("Found %s items", pagerMessages.size());
            LastPmeSearchResultList = pagerMessages;
            showProgress(false);
            loadData(pagerMessages);
        }
    }
}
