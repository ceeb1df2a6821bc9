package nl.nl112.android.views.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.ActivityMessageDetailNews;
import nl.nl112.android.ActivityMessageDetailNewsEmbed;
import nl.nl112.android.R;
import nl.nl112.android.data.DialogAction;
import nl.nl112.android.data.DialogHelper;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.ads.INativeAdLoaderService;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.news.INewsRepository;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapter;
import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.ads.INativeAdConsumer;
import nl.nl112.android.views.base.BaseListFragment;
import nl.nl112.android.views.news.adapteritems.INewsItemAdapterItem;
import nl.nl112.android.views.news.adapteritems.NewsAdItemAdapterItem;
import nl.nl112.android.views.news.adapteritems.NewsItemAdapterItem;
import nl.nl112.android.views.news.adapteritems.NewsItemFirstAdapterItem;
import nl.nl112.android.views.news.gallery.list.GalleryListActivity;

import timber.log.Timber;

/**
 * Show a list of news messages.
 */
public class NewsListFragment extends BaseListFragment implements INativeAdConsumer {

    @BindView(R.id.progressContainer) protected ConstraintLayout infoContainer;

    // Broadcast Receivers
    private final BroadcastReceiver newsMessageArrivedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive");
            onDataDownloadFinished(true);
        }
    }; // /BroadcastReceivers

    /**
     * Registered in onResume and unregistered in onPause, so the calls stay paired. The receiver
     * must be registered on the same activity it is later unregistered from.
     */
    private void registerBroadcastReceivers() {

        // NewsMessageArrivedBroadcast
        ServiceDependencies.getBroadcastRoutingService().registerNewsMessageArrivedReceiver(getActivity(), newsMessageArrivedBroadcastReceiver);
        // /NewsMessageArrivedBroadcast

    }

    private void unregisterBroadcastReceivers() {

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this must only run after registerBroadcastReceivers.
        getActivity().unregisterReceiver(newsMessageArrivedBroadcastReceiver);

    }

    /**
     * When new data is available, reload the list immediately.
     *
     * @param gotNewData Did the app got new data? If so, then reload the list.
     */
    private void onDataDownloadFinished(boolean gotNewData) {

        Timber.d("onDownloadFinished.GotNewData: %s", gotNewData);
        if(!gotNewData) { return; }

        reloadItems();

    }

    public static NewsListFragment newInstance() {

        NewsListFragment fragment = new NewsListFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this the fragment never gets onCreateOptionsMenu, and the delete actions would
        // not appear.
        setHasOptionsMenu(true);

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected int getFragmentLayout() { return R.layout.fragment_news_list_new; }

    @Override
    public void onResume() {

        super.onResume();

        // Register the broadcast receivers.
        registerBroadcastReceivers();

        // Update the items.
        reloadItems();

    }

    @Override
    public void onPause() {

        super.onPause();
        unregisterBroadcastReceivers();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_news_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Delete read
        if (item.getItemId() == R.id.action_delete_read) {
            actionDeleteRead();
            return true;
        }

        // Delete all
        if (item.getItemId() == R.id.action_delete_all) {
            actionDeleteAll();
            return true;
        }

        return false;
    }

    /**
     * Menu > Delete all
     */
    private void actionDeleteAll() {

        Timber.d("actionDeleteAll");

        showDialogDeleteAllYesNo(); // have a confirmation box

    }

    /**
     * Menu > Delete read
     */
    private void actionDeleteRead() {

        Timber.d("actionDeleteRead");

        showDialogDeleteReadYesNo(); // have a confirmation box

    }

    private void showDialogDeleteAllYesNo() {

        // Create the action for Yes and No
        DialogAction yesAction = new DialogAction() {
            @Override
            public void executeAction() {
                // Delete all
                try {

                    // The delete blocks the thread that runs the dialog action. On any exception
                    // nothing is reloaded and the error is dropped.
                    getNewsRepository().deleteAllBlocking();
                    reloadItems();

                } catch (Exception e) { }
            }
        };

        DialogAction noAction = new DialogAction() {
            @Override
            public void executeAction() { }
        };

        // Show the dialog.
        DialogHelper.showDialogYesNo(
                getActivity(),
                "Verwijderen",
                "Verwijder ALLE nieuwsberichten?",
                "Ja",
                "Nee",
                yesAction,
                noAction
        );

    }

    private void showDialogDeleteReadYesNo() {

        // Create the action for Yes and No
        DialogAction yesAction = new DialogAction() {
            @Override
            public void executeAction() {
                // Delete read
                try {

                    getNewsRepository().deleteReadBlocking();
                    reloadItems();

                } catch (Exception e) { }
            }
        };

        DialogAction noAction = new DialogAction() {
            @Override
            public void executeAction() { }
        };

        // Show the dialog.
        DialogHelper.showDialogYesNo(
                getActivity(),
                "Verwijderen",
                "Verwijder gelezen nieuwsberichten?",
                "Ja",
                "Nee",
                yesAction,
                noAction
        );

    }

    /**
     * These hooks are empty because the list content comes from getItems.
     */
    @Override
    protected void beforeAsyncLoad() { }

    @Override
    protected void asyncLoad() { }


    @Override
    protected void afterAsyncLoad() { }

    @Override
    protected ArrayRecyclerAdapter getNewAdapter() {
        return new NewsListAdapter();
    }


    @Override
    protected void itemClicked(int position, IAdapterItem adapterItem) {

        // Cast the IAdapterItem to INewsItemAdapterItem
        INewsItemAdapterItem newsItemAdapterItem = (INewsItemAdapterItem)adapterItem;

        Timber.d("itemClicked() - Clicked an Id: " + newsItemAdapterItem.getItemData().getId());

        // If there is more than 1 image, open the gallery.
        if (newsItemAdapterItem.getItemData().getImageList().size() > 1) {

            // Open the gallery.
            GalleryListActivity.show(getActivity(), newsItemAdapterItem.getItemData().getId());

            } else {

                // If specified, open the embedded news detail activity.
                if (newsItemAdapterItem.getItemData().getMustEmbed()) {
                    ActivityMessageDetailNewsEmbed.show(getActivity(), newsItemAdapterItem.getItemData().getId(), "M");
                } else {

                    // Open the news detail activity.
                    Intent intent = new Intent(getActivity(), ActivityMessageDetailNews.class);
                    ActivityMessageDetailNews.fillCallingIntent(intent, newsItemAdapterItem.getItemData().getId(), "M");
                    // Request code 1002 identifies the result from the detail screen.
                    startActivityForResult(intent, 1002);

                }
            }
    }

    @Override
    protected List<IAdapterItem> getItems() {

        // The location is read once per load and shared by all list items.
        Location currentLocation = ServiceDependencies.getLocation2021Service().getLocationFromAppSettings();
        List<IAdapterItem> adapterItems = new ArrayList<>();

        try {

            // Get all the data.
            List<NewsMessageViewModel> alMessages = getNewsRepository()
                    .getAllBlocking();

            // Iterate over all the messages
            int index = 0;
            for (NewsMessageViewModel newsMessageViewModel : alMessages) {

                // If it's the first item, show NewsItemFirstAdapterItem
                if (index == 0) {
                    // Only the first message uses the first-item layout, and it gets no location.
                    adapterItems.add(new NewsItemFirstAdapterItem(newsMessageViewModel));
                } else {

                    // Add the other news messages.
                    adapterItems.add(new NewsItemAdapterItem(newsMessageViewModel, currentLocation));

                }

                // index counts messages only, not inserted ads. An ad therefore goes after the 2nd
                // message, after message 7 and after message 13 when 5 rows are visible (5+2=7,
                // then 7+5+1=13).
                index++;

                // Check the ads: one after the 2nd item, then roughly one screen further each time
                int totalVisibleItemsRecyclerView = getTotalVisibleRecyclerViewItems();
                int index4thItem = totalVisibleItemsRecyclerView+1+1;
                int index5thItem = index4thItem + totalVisibleItemsRecyclerView + 1;

                // Get the ads
                List<NativeAd> ads = getAds();
                // getAds returns null when there are no ads, so no ad slots are filled.
                if(ads == null || ads.isEmpty()) { continue; }
                if(index != 2 && index != index4thItem && index != index5thItem) { continue; }

                // Which ad position are we?
                int adPosition = 0;
                // Ad slots 0, 1 and 2 take the first, second and third loaded ad.
                if(index == index4thItem) { adPosition = 1; }
                if(index == index5thItem) { adPosition = 2; }

                // Add the ad
                addNativeAd(ads, adapterItems, adPosition);

            }

        } catch (Exception e) {
            // Any failure while loading gives an empty list, which itemsLoaded shows as the
            // no-data view.
            e.printStackTrace();
            return new ArrayList<>();
        }

        return adapterItems;
    }

    @Override
    protected void itemsLoaded() {

        showInfo(getAdapter().getItemCount() == 0);

    }

    /**
     * Starts at 5 and only ever grows, and keeps its value for the fragment's lifetime.
     */
    private int itemAmount = 5;

    /**
     * Get the total visible items (calculated) in a RecyclerView.
     *
     * @return The largest number of visible items seen so far in the RecyclerView, at least 5.
     */
    private int getTotalVisibleRecyclerViewItems() {

        // A layout manager that is not a LinearLayoutManager throws a ClassCastException here,
        // outside the try block.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        try {

            // The visible row count is last minus first plus one. For example, rows 3 to 9 give 7.
            // With no rows both positions are -1, which gives 1, so the stored value stays.
            int visibleItemCount = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1;

            // Keep the largest count seen so far
            if(visibleItemCount > itemAmount) { itemAmount = visibleItemCount; }

        } catch (Exception ex) { }

        return itemAmount;
    }

    // BEGIN Native ads

    /**
     * Get the ads.
     *
     * @return The ads.
     */
    private List<NativeAd> getAds() {

        // Get the ads
        INativeAdLoaderService nativeAdLoaderService = ServiceDependencies.getNativeAdLoaderService(getContext());
        // An empty ad list is returned as null, which the caller treats as no ads.
        if(nativeAdLoaderService.getAds().isEmpty()) {
            Timber.w("getAds() - No Ads available");
            return null;
        }

        Timber.w("getAds() - Ads found");
        return nativeAdLoaderService.getAds();
    }

    /**
     * Add a native ad to a list of visible adapter items.
     *
     * @param adapterItems List of adapter items that are visible at the moment.
     * @param index An added native ad index.
     */
    private void addNativeAd(List<NativeAd> nativeAds, final List<IAdapterItem> adapterItems, int index) {

        if (nativeAds == null) { return; }

        // Check if the array is big enough
        if(index >= nativeAds.size()) { return; }

        Timber.d("addNativeAd() - Index: %s", index);

        // Add the ad
        adapterItems.add(new NewsAdItemAdapterItem(nativeAds.get(index)));

    }

    @Override
    public void onSingleAdLoadingFinished(boolean isLoading, List<NativeAd> nativeAds) {

        Timber.d("onSingleAdLoadingFinished() - New ads");

        // Reloading is skipped while ads are still loading, so the list is rebuilt once when
        // loading finishes.
        if(isLoading) { return; }

        Timber.d("onSingleAdLoadingFinished() - Add loading finished");

        // When ad loading finished, reload the items.
        reloadItems();

    }

// END Native ads

    /**
     * Show the information container (no data).
     *
     * @param show Show or hide the information container.
     */
    private void showInfo(boolean show) {

        if(show) {
            infoContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            infoContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Get the news repository.
     * @return The news repo.
     */
    private INewsRepository getNewsRepository() { return Dependencies.INSTANCE.getNewsRepository(); }
}
