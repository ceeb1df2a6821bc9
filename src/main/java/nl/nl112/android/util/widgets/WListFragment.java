/*
 * A generic base for list screens that load their items off the main thread and show them through
 * a SimpleAdapter, optionally with banner ads mixed in. Loading starts in onViewCreated and again
 * on each reloadData call. The subclass's getListData runs on a background thread, and its result
 * replaces _currentList on the main thread. refillAdapter then builds the adapter on the first
 * load, or rebuilds its rows on later loads. _currentList and _adapterList stay index-aligned,
 * with each item wrapped in a map under the key "li", and the item helpers update both lists
 * before notifying the adapter.
 */
package nl.nl112.android.util.widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class WListFragment<T> extends ListFragment {

    /**
     * Taken from the inflated view in onViewCreated and returned by getContext, which therefore
     * yields null before that point.
     */
    private Context _context;
    private List<T> _currentList;
    /**
     * Holds one map per item of _currentList, in the same order. It is the backing list
     * SimpleAdapter reads, so it is cleared and refilled in place, never replaced.
     */
    private final List<Map<String, Object>> _adapterList = new ArrayList<>();
    /**
     * Set before the task starts and cleared in onPostExecute, both on the main thread, so a
     * reload requested in between is refused through onAlreadyLoading.
     */
    private boolean _isLoadingAsync;
    /**
     * Null until the first load finishes; the item helpers below dereference it, so they may only
     * run after that point.
     */
    private BaseAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(getFragmentLayoutResource(), container, false);
        return ret;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        _context = getView().getContext();
        loadDataASync(null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public Context getContext() {
        return _context;
    }

    public List<T> getCurrentList() {
        return _currentList;
    }

    public void reloadData(Bundle b) {
        reloadData(b, null);
    }

    public void reloadData(Bundle b, OnReloadDataListener onReloadDataListener) {
        loadDataASync(b, onReloadDataListener);
    }

    private List<Map<String, Object>> reloadAdapterList() {
        if ((_adapterList != null) && (_currentList != null)) {
            _adapterList.clear();
            for (T li : _currentList) {
                adapterAddItem(_adapterList, li);
            }
        } else {
            if (_adapterList == null) {
                Timber.d("reloadAdapterList() - _adapterList == null");
            } else if (_currentList == null) {
                Timber.d("reloadAdapterList() - _currentList == null");
            }
        }
        return _adapterList;
    }

    /**
     * Requires a loaded list and adapter; items are appended to both lists, and one notification
     * covers the whole batch.
     */
    protected void addItemsAndNotify(List<T> list) {
        for (int index = 0; index < list.size(); index++) {
            final T item = list.get(index);
            _currentList.add(item);
            adapterAddItem(_adapterList, item);
        }
        _adapter.notifyDataSetChanged();
    }

    protected void addItem(T item) {
        _currentList.add(item);
        adapterAddItem(_adapterList, item);
        _adapter.notifyDataSetChanged();
    }

    /**
     * toPos indexes the list after the removal: moving 0 to 2 in [A, B, C] gives [B, C, A]. The
     * map list is edited the same way so the indices stay aligned.
     */
    protected void moveItem(int fromPos, int toPos) {
        final T item = _currentList.get(fromPos);
        _currentList.remove(fromPos);
        _currentList.add(toPos, item);

        // update widgets
        adapterRemoveItem(_adapterList, fromPos);
        adapterAddItem(_adapterList, toPos, item);
        _adapter.notifyDataSetChanged();
    }

    protected void removeItem(int index) {
        _currentList.remove(index);
        // update widgets
        adapterRemoveItem(_adapterList, index);
        _adapter.notifyDataSetChanged();
    }

    private void adapterRemoveItem(List<Map<String, Object>> adapterList, int index) {
        adapterList.remove(index);
    }

    private void adapterAddItem(List<Map<String, Object>> adapterList, T item) {
        adapterAddItem(adapterList, null, item);
    }

    /**
     * A null index appends; otherwise List.add shifts the later rows down by one.
     */
    private void adapterAddItem(List<Map<String, Object>> adapterList, Integer index, T item) {
        final Map<String, Object> addMap = new HashMap<String, Object>();
        addMap.put("li", item);
        if (index != null) {
            adapterList.add(index, addMap);
        } else {
            adapterList.add(addMap);
        }
    }

    /**
     * A null result leaves everything untouched. The first call creates and installs the adapter,
     * which reads _adapterList directly; later calls rebuild the rows from _currentList.
     */
    private void refillAdapter() {
        if (_currentList != null) {
            if (_adapter == null) {
                _adapter = createAdapter();
            } else {
                reloadAdapterList();
                _adapter.notifyDataSetChanged();
            }
        }
    }

    private BaseAdapter createAdapter() {
        // final because they are used in the anonymous ViewBinder
        final int listItemLayoutResource = getListItemLayoutResource();
        final int listItemContentResource = getListItemContentResource();

        final List<Map<String, Object>> adapterList = reloadAdapterList();

        if (_context == null) {
            Timber.d("createAdapter() - context == null");
        }
        if (adapterList == null) {
            Timber.e("createAdapter() - adapterList == null");
        }

        final SimpleAdapter adapter = new SimpleAdapter(_context, adapterList, listItemLayoutResource, new String[]{"li"}, new int[]{listItemContentResource});
        // Runs for the content view of each row, casting the stored value back to T for the
        // subclass; returning false leaves other views to SimpleAdapter's default binding.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object o, String s) {
                final int id = view.getId();
                if (id == listItemContentResource) {
                    T item = (T) o;
                    return onHandleListItemFill(view, item);
                }
                return false;
            }
        });

        BaseAdapter ret;
        final String admobUnitId = getAdMobUnitId();
        final int admobInterval = getAdMobInterval();
        final int admobIndexFirst = getAdMobFirstIndex();
        // An interval of 0 is replaced by 2, and at most 3 banners are inserted.
        if (adsEnabled()) {
            final int admobIntervalFinal = (admobInterval == 0) ? 2 : admobInterval;
            ret = new AdvertisingAdapter(admobUnitId, admobIndexFirst, admobIntervalFinal/*interval*/, 3/*max*/, _context, adapter);
        } else {
            ret = adapter;
        }

        // When ads are on the wrapper is installed, so click positions count banner rows as well.
        setListAdapter(ret);

        // getListView throws IllegalStateException when the fragment's content view does not exist
        // yet; that is logged instead of aborting adapter creation.
        try {
            getListView().setTextFilterEnabled(true);
        } catch (Exception ignored) {
            Timber.e(ignored, ignored.getMessage());
        }
        return ret;
    }

    /**
     * Any non-null, non-empty unit id turns ads on.
     */
    public boolean adsEnabled() {
        final String admobUnitId = getAdMobUnitId();
        return (admobUnitId != null && admobUnitId.length() > 0);
    }

    private void loadDataASync(final Bundle b, final OnReloadDataListener reloadDataListener) {
        if (!_isLoadingAsync) {
            if (reloadDataListener != null) {
                reloadDataListener.onStart();
            }
            _isLoadingAsync = true;
            // Called on the main thread with true before the task starts, and with false once the
            // result has been applied.
            onInitialLoad(true);
            new AsyncTask<Void, Void, List<T>>() {
                @Override
                protected List<T> doInBackground(Void... arg) {
                    // getListData runs on the worker thread, and so does onExceptionRaised when it
                    // fails; an empty list then replaces the previous one.
                    try {
                        return getListData(b);
                    } catch (Exception e) {
                        onExceptionRaised(e);
                        return new ArrayList<T>();
                    }
                }

                @Override
                protected void onPostExecute(List<T> result) {
                    super.onPostExecute(result);
                    // Runs on the main thread, so replacing the list and touching the adapter here
                    // is allowed.
                    _currentList = result;
                    refillAdapter();
                    onInitialLoad(false);
                    _isLoadingAsync = false;
                    if (reloadDataListener != null) {
                        reloadDataListener.onFinished();
                    }
                }

            }.execute();
        } else {
            if (reloadDataListener != null) {
                reloadDataListener.onAlreadyLoading();
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The id, not the position, indexes _currentList. SimpleAdapter uses positions as item
        // ids, and the ad wrapper forwards the id of the mapped delegate position, so position 5
        // with one banner counted before it reports id 4.
        onListItemClicked(_currentList.get((int) id), position, id);
    }

    protected void getBeforeGetListData() {

    }

    protected abstract int getFragmentLayoutResource();

    protected abstract String getAdMobUnitId();

    protected abstract int getAdMobInterval();

    protected abstract int getAdMobFirstIndex();

    protected abstract void onExceptionRaised(Exception e);

    protected abstract int getListItemLayoutResource();

    protected abstract int getListItemContentResource();

    protected abstract List<T> getListData(Bundle b);

    protected abstract void onInitialLoad(boolean isLoading);

    protected abstract boolean onHandleListItemFill(View view, T o);

    protected abstract void onListItemClicked(T listItem, int position, long id);

    /**
     * Callbacks for one reloadData request: onStart and later onFinished when a load runs, or only
     * onAlreadyLoading when a load is already in progress.
     */
    public interface OnReloadDataListener {
        void onStart();

        void onAlreadyLoading();

        void onFinished();
    }
}
