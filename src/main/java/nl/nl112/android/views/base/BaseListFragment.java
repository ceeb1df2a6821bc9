/*
 * Base for list screens that show items in a RecyclerView, with an optional swipe-to-refresh
 * layout. After the views are set up, a background task gets the subclass's items and refills the
 * shared adapter. The same happens again on each swipe. Clicks on items go to the subclass through
 * itemClicked.
 */
package nl.nl112.android.views.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.util.AsyncTaskWithWeakReference;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapter;
import nl.nl112.android.views.adapters.IAdapterItem;

public abstract class BaseListFragment extends BaseFragment
{
    /**
     * Set once in attachAdapter and read by the load task when it refills the list.
     */
    private ArrayRecyclerAdapter _adapter;

    @BindView(android.R.id.list)
    protected RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        // super must run first: it binds recyclerView and swipeRefreshLayout, which the setup
        // below uses.
        super.onViewCreated(view, savedInstanceState);

        // Initialize the recyclerview
        this.initRecyclerView();
        // Set the swipe refresh listener
        this.initSwipeRefreshLayout();
        // Reload the items
        this.reloadItems();
    }

    protected ArrayRecyclerAdapter getAdapter()
    {
        return this._adapter;
    }

    private void onSwipeRefresh()
    {
        this.reloadItems();
    }

    private void initSwipeRefreshLayout()
    {
        // The swipe layout is optional, so layouts without one simply have no pull-to-refresh.
        if( this.swipeRefreshLayout == null )
        {
            return;
        }

        this.swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
    }

    protected void reloadItems()
    {
        // The string argument is not read by the task.
        new LoadItemsTask(this).execute("");
    }

    private void initRecyclerView()
    {
        this.attachRecyclerViewLayoutManager();
        this.attachRecyclerViewAnimator();
        this.attachAdapter();
    }

    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager()
    {
        // Default is a LinearLayoutManager, which lists items vertically; subclasses may return
        // another manager.
        return new LinearLayoutManager(this.getActivity().getApplicationContext());
    }

    private void attachRecyclerViewLayoutManager()
    {
        final RecyclerView.LayoutManager layoutManager = this.getRecyclerViewLayoutManager();
        this.recyclerView.setLayoutManager(layoutManager);
    }

    private void attachRecyclerViewAnimator()
    {
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void attachAdapter()
    {
        // The adapter must exist before reloadItems, since the task's onPostExecute uses it
        // without a null check.
        this._adapter = this.getNewAdapter();
        this.recyclerView.setAdapter(this._adapter);
        this._adapter.addOnClickListener((position, item) -> this.itemClicked(position, item));
    }

    protected abstract ArrayRecyclerAdapter getNewAdapter();

    protected abstract List<IAdapterItem> getItems();

    /**
     * Called only after a load that added at least one item.
     */
    protected void itemsLoaded()
    {
    }

    protected abstract void itemClicked(final int position, final IAdapterItem item);

    private static class LoadItemsTask extends AsyncTaskWithWeakReference<String, String, List<IAdapterItem>, BaseListFragment>
    {
        public LoadItemsTask(final BaseListFragment baseListFragment)
        {
            super(baseListFragment);
        }

        @Override
        protected void onPreExecute(final BaseListFragment baseListFragment)
        {
            // Shows the refresh spinner while loading.
            this.showProgress(baseListFragment, true);
        }

        @Override
        protected void onPostExecute(final BaseListFragment baseListFragment, final List<IAdapterItem> adapterItems)
        {
            // Clear the adapter
            baseListFragment.getAdapter().clear();

            // Hide the progress bar
            this.showProgress(baseListFragment, false);

            // Nothing more to do when there are no items loaded
            if( adapterItems == null || adapterItems.isEmpty() )
            {
                return;
            }

            // Add all loaded items to the adapter
            baseListFragment.getAdapter().addAll(adapterItems);

            // Call items loaded..
            baseListFragment.itemsLoaded();
        }

        @Override
        protected List<IAdapterItem> doInBackground(final BaseListFragment baseListFragment, final String... s)
        {
            // getItems is the subclass's data source for each load and refresh.
            return baseListFragment.getItems();
        }

        private void showProgress(final BaseListFragment baseListFragment, final boolean show)
        {
            // Without a swipe layout there is no progress indicator to toggle.
            if( baseListFragment.swipeRefreshLayout == null )
            {
                return;
            }

            baseListFragment.swipeRefreshLayout.setRefreshing(show);

        }
    }
}
