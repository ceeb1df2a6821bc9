/*
 * Lists every stored pager message, built by getItems from a blocking repository read, and inserts
 * native ads after the second message and at two later positions derived from how many rows fit on
 * screen. Broadcast receivers, registered in onResume and removed in onPause, call reloadItems
 * when a download finishes, a message arrives or the location changes. A location change also
 * refreshes the no-messages text through UpdateUiTask. setMessageOrShowList swaps the list for the
 * no-messages view when the repository is empty. Tapping a message opens its detail screen, and
 * the menu offers a confirmed delete of all messages.
 */
package nl.nl112.android.views.p2000;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.nativead.NativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.ActivityMessageDetail;
import nl.nl112.android.R;
import nl.nl112.android.data.DialogAction;
import nl.nl112.android.data.DialogHelper;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.ads.INativeAdLoaderService;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapter;
import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.ads.INativeAdConsumer;
import nl.nl112.android.views.base.BaseListFragment;
import nl.nl112.android.views.p2000.adapteritems.P2000AdItemAdapterItem;
import nl.nl112.android.views.p2000.adapteritems.P2000ItemAdapterItem;

import timber.log.Timber;

/**
 *  Shows all P2000 messages, with native ads placed in between.
 */
public class P2000ListFragment extends BaseListFragment implements INativeAdConsumer {

    /**
     * When new data arrives, update the listview
     */
    private final BroadcastReceiver pagerMessageArrivedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("pagerMessageArrivedBroadcastReceiver() - onReceive");
            // A pager message arrival rebuilds the whole list rather than inserting the new
            // message.
            onDataDownloadFinished(true);
        }
    };

    /**
     * When new data arrives, update the listview
     */
    private final BroadcastReceiver newsMessageArrivedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("newsMessageArrivedBroadcastReceiver() - onReceive");
            onDataDownloadFinished(true);
        }
    };

    private final BroadcastReceiver dataDownloadStartedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("dataDownloadStartedBroadcastReceiver() - onReceive");
            // onDataDownloadStarted has no body, so a download start only produces the log line
            // above.
            onDataDownloadStarted();
        }
    };

    private final BroadcastReceiver dataDownloadFinishedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("dataDownloadFinishedBroadcastReceiver() - onReceive");
            // A missing extra reads as false; onDataDownloadFinished only logs the flag and
            // reloads either way.
            boolean gotNewData = intent.getBooleanExtra("got_new_data", false);
            Timber.d("dataDownloadFinishedBroadcastReceiver() - gotNewData: %s", gotNewData);
            onDataDownloadFinished(gotNewData);
        }
    };

    /**
     * Update the text that shows the current location, and the distances in the list
     */
    private final BroadcastReceiver locationUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The text update finishes later through UpdateUiTask, while reloadItems rebuilds the
            // rows so they use the new location.
            setLocationMessage();
            reloadItems();
        }
    };

    /**
     * Cached rows-per-screen used to place the later ads; it starts at 5 and
     * getTotalVisibleRecyclerViewItems only ever raises it, so ad positions never move up when
     * fewer rows are visible.
     */
    private int itemsPerScreen = 5;

    /**
     * Registers the BroadcastReceivers
     */
    private void registerBroadcastReceivers() {
        ServiceDependencies.getBroadcastRoutingService().registerDownloadStartedReceiver(getActivity(), dataDownloadStartedBroadcastReceiver);
        ServiceDependencies.getBroadcastRoutingService().registerDownloadFinishedReceiver(getActivity(), dataDownloadFinishedBroadcastReceiver);
        ServiceDependencies.getBroadcastRoutingService().registerLocationUpdateReceiver(getActivity(), locationUpdateBroadcastReceiver);
        ServiceDependencies.getBroadcastRoutingService().registerPagerMessageArrivedReceiver(getActivity(), pagerMessageArrivedBroadcastReceiver);
        ServiceDependencies.getBroadcastRoutingService().registerNewsMessageArrivedReceiver(getActivity(), newsMessageArrivedBroadcastReceiver);
    }

    private void unregisterBroadcastReceivers() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must only follow registerBroadcastReceivers, which the onResume and
        // onPause pairing arranges.
        getActivity().unregisterReceiver(dataDownloadStartedBroadcastReceiver);
        getActivity().unregisterReceiver(dataDownloadFinishedBroadcastReceiver);
        getActivity().unregisterReceiver(locationUpdateBroadcastReceiver);
        getActivity().unregisterReceiver(pagerMessageArrivedBroadcastReceiver);
        getActivity().unregisterReceiver(newsMessageArrivedBroadcastReceiver);
    }

    public static P2000ListFragment newInstance() {
        return new P2000ListFragment();
    }

    @Override
    protected ArrayRecyclerAdapter getNewAdapter() {
        return new P2000ListAdapter();
    }

    @Override
    protected void itemClicked(int position, IAdapterItem item) {
        // Start detail activity
        final long pmId = ((P2000ItemAdapterItem)item).getItemData().getId();
        Timber.d("onListItemClicked() - Clicked an Id: %s", pmId);
        Intent detailIntent = new Intent(getActivity(), ActivityMessageDetail.class);
        ActivityMessageDetail.fillCallingIntent(detailIntent, pmId, "M");
        startActivityForResult(detailIntent, 1002);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is not called and the delete-all action would not
        // appear.
        this.setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are off while paused, so the text and list are refreshed here to catch up on
        // broadcasts missed meanwhile.
        this.registerBroadcastReceivers();

        setLocationMessage();

        reloadItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceivers();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_message_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item leaves it to other handlers.
        if (item.getItemId() == R.id.action_delete_all) {
            showDialogDeleteAllYesNo();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected List<IAdapterItem> getItems() {
        // One location from app settings is shared by every message row built below.
        final Location location = ServiceDependencies.getLocation2021Service().getLocationFromAppSettings();

        final List<IAdapterItem> adapterItems = new ArrayList<>();
        final List<PagerMessageViewModel> messages = getPagerMessageRepository().getAllBlocking();
        if (messages.size() > 0) {
            int index = 0;
            for (PagerMessageViewModel pm : messages) {
                adapterItems.add(new P2000ItemAdapterItem(pm, location));
                // index counts messages added so far, not ads, so ad positions are measured in
                // messages.
                index++;

                // Example: with 5 visible rows, adIndexFirst is 7 and adIndexSecond is 5 + 7 + 1 =
                // 13, so ad 0 follows message 2, ad 1 message 7 and ad 2 message 13.
                final int visibleItems = getTotalVisibleRecyclerViewItems();
                final int adIndexFirst = visibleItems + 2;
                final int adIndexSecond = visibleItems + adIndexFirst + 1;

                // At most three ads are placed in the list.
                final List<NativeAd> ads = getAds();
                // Each target position picks ad slot 0, 1 or 2; addNativeAd skips a slot past the
                // end of the loaded list, so with one loaded ad only the slot after message 2 is
                // filled.
                if (null != ads && !ads.isEmpty() && (index == 2 || index == adIndexFirst || index == adIndexSecond)) {
                    int adIndex = 0;
                    if (index == adIndexFirst) {
                        adIndex = 1;
                    } else if (index == adIndexSecond) {
                        adIndex = 2;
                    }
                    addNativeAd(ads, adapterItems, adIndex);
                }
            }
        }

        // Given the raw message list, so an empty repository shows the no-messages view.
        setMessageOrShowList(messages);

        return adapterItems;
    }

    /**
     * The async hooks do nothing; all list content comes from getItems.
     */
    @Override
    protected void afterAsyncLoad() {
    }

    @Override
    protected void asyncLoad() {
    }

    @Override
    protected void beforeAsyncLoad() {
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_p2000_list;
    }

    /**
     * Shows a dialog when deleting all messages.
     */
    private void showDialogDeleteAllYesNo() {
        DialogHelper.showDialogYesNo(getActivity(),
                "Verwijderen",
                "Verwijder ALLE P2000 berichten?",
                "Ja",
                "Nee",
                new DialogAction() {
                    @Override
                    public void executeAction() {
                        // Delete all
                        Timber.d("showDialogDeleteAllYesNo() - Delete All");
                        try{
                            // A failed delete is only logged; the reload still runs, so the list
                            // shows whatever rows remain.
                            getPagerMessageRepository().deleteAllBlocking();
                        }catch (Exception e){ Timber.d("showDialogDeleteAllYesNo() - Error deleting all data from sqlite db."); }
                        reloadItems();
                    }
                },
                new DialogAction() {
                    @Override
                    public void executeAction() {
                        // Noop
                    }
                });
    }

    private int getTotalVisibleRecyclerViewItems() {
        // Visible count is last minus first visible position plus one; with no rows both positions
        // are -1, giving 1, which never beats the cached value.
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) recyclerView
                        .getLayoutManager();
        // An exception while querying positions is swallowed and the cached itemsPerScreen is
        // returned unchanged.
        try {
            final int totalVisibleItems =
                    linearLayoutManager.findLastVisibleItemPosition()
                            - linearLayoutManager.findFirstVisibleItemPosition() + 1;
            if (totalVisibleItems > itemsPerScreen) {
                itemsPerScreen = totalVisibleItems;
            }
        } catch (Exception e) {
        }
        return itemsPerScreen;
    }

    private void setMessageOrShowList(final List<PagerMessageViewModel> pagerMessages) {
        // Posting to the main looper keeps the visibility changes on the UI thread whichever
        // thread called getItems.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getView() is null once the fragment's view is gone; the resulting exception
                    // lands in the catch below.
                    ScrollView sv_no_messages = P2000ListFragment.this.getView().findViewById(R.id.list_no_messages);
                    if (pagerMessages.size() == 0) {
                        sv_no_messages.setVisibility(View.VISIBLE);
                        P2000ListFragment.this.recyclerView.setVisibility(View.GONE);
                    } else {
                        sv_no_messages.setVisibility(View.GONE);
                        P2000ListFragment.this.recyclerView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex1) {
                    Timber.e(ex1, "getListData() - ex1");
                    // Fallback: if the empty-state view can't be toggled, the list is at least
                    // made visible.
                    try {
                        P2000ListFragment.this.recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception ex2) {
                        Timber.e(ex2, "getListData() - ex2");
                    }
                }
            }
        });
    }

    /**
     * Fetches the current location in doInBackground, then writes the no-messages explanation text
     * in onPostExecute on the UI thread.
     */
    private static class UpdateUiTask extends AsyncTask<Void, Void, Location> {

        /**
         * Weak so a pending task does not keep a closed fragment alive; onPostExecute returns
         * early if it has been collected or has no view.
         */
        private final WeakReference<P2000ListFragment> fragmentRef;

        public UpdateUiTask(P2000ListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Location doInBackground(Void... args) {
            // A missing settings service yields a null location, which onPostExecute shows as the
            // no-location text.
            if(ServiceDependencies.getAppSettingsService() == null)
                return null;

            return ServiceDependencies.getAppSettingsService().getActualLocation();
        }

        @Override
        protected void onPostExecute(Location location) {
            if(this.fragmentRef == null) return;

            P2000ListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getView() == null) return;

            TextView tvAddress = fragment.getView().findViewById(R.id.no_messages);
            if(tvAddress == null) return;

            if(location == null){
                tvAddress.setText( Html.fromHtml(fragment.getString(R.string.mainlist_uitleg1_no_location)));
            }
            else {
                try {
                    final Geocoder coder = new Geocoder(fragment.getActivity());
                    // At most one address is requested; no result, or one without a locality, falls
                    // back to a generic phrase, and any geocoder error is only logged, leaving the text unchanged.
                    final List<Address> addressList = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    // Set the message
                    final String locality = (addressList != null && addressList.size() > 0 && addressList.get(0).getLocality() != null ? addressList.get(0).getLocality() : "uw locatie");
                    // The locality fills the placeholder in the location template, then
                    // Html.fromHtml renders the markup.
                    tvAddress.setText(Html.fromHtml(String.format(fragment.getString(R.string.mainlist_uitleg1_location), locality)));
                } catch (Exception e) {
                    Timber.e(e, "locationUpdateBroadcastReceiver.onReceive - Failed");
                }
            }
        }
    }

    private void onDataDownloadStarted(){
    }

    private void onDataDownloadFinished(boolean gotNewData){
        // Reload items
        Timber.d("onDownloadFinished() - GotNewData: %s", gotNewData);
        // Every finished download reloads, whether or not new data arrived.
        reloadItems();
    }

    /**
     * Updates the no-messages text with the locality of the current location.
     * Reverse geocoding runs in the background.
     */
    private void setLocationMessage() {
        // A new task is created per call because an AsyncTask instance can be executed only once.
        UpdateUiTask ut = new UpdateUiTask(this);
        ut.execute();
    }

    /**
     * Returns null rather than an empty list when the loader has nothing; getItems treats both the
     * same.
     */
    private List<NativeAd> getAds() {
        final INativeAdLoaderService adService = ServiceDependencies.getNativeAdLoaderService(getContext());
        if (adService.getAds().isEmpty()) {
            // No ads loaded
            Timber.w("getAds() - No Ads available");
            return null;
        }

        Timber.d("getAds() - Ads found");
        return adService.getAds();
    }

    /**
     * Adds a Native Ad, or does nothing if it was not found
     */
    private void addNativeAd(final List<NativeAd> ads,
                             final List<IAdapterItem> adapterItems,
                             final int index) {
        // An index at or past ads.size() adds nothing, so a missing ad leaves no gap in the list.
        if (null != ads && index < ads.size()) {
            Timber.d("addNativeAd() - Index: %s", index);
            adapterItems.add(new P2000AdItemAdapterItem(ads.get(index)));
        }
    }

    @Override
    public void onSingleAdLoadingFinished(boolean isLoading, List<NativeAd> ads) {
        Timber.d("onSingleAdLoadingFinished() - New ads");
        // Reloads only once loading has finished; the rebuilt list reads ads from the loader
        // service through getAds.
        if (!isLoading) {
            Timber.d("onSingleAdLoadingFinished() - )Add loading finished");
            reloadItems();
        }
    }

    private IPagerMessageRepository getPagerMessageRepository() {
        // Looked up from the shared Dependencies instance on each call rather than kept in the
        // fragment.
        return Dependencies.INSTANCE.getPagerMessageRepository();
    }
}
