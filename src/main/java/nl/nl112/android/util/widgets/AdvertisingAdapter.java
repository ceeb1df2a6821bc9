package nl.nl112.android.util.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import timber.log.Timber;

/**
 * Wraps a delegate adapter and inserts banner rows. The first banner sits at admobIndexFirst, the
 * next ones follow every admobInterval delegate rows, and there are at most maxAds banners.
 */
public class AdvertisingAdapter  extends BaseAdapter {

    private static final boolean ENABLE_LOGGING = false;

    private final BaseAdapter _delegate; // that is adapter you pass to your listview by using setAdapter()
    private final String _admobUnitId;
    private final int _admobInterval;
    private final int _maxAdmobBanners;
    private final int _admobIndexFirst;
    private final Context _context;

    public AdvertisingAdapter(String admobUnitId, int admobIndexFirst, int admobInterval, int maxAds, Context context, BaseAdapter delegate) {
        _context = context;
        _delegate = delegate;
        _admobUnitId = admobUnitId;
        _admobInterval = admobInterval;
        _admobIndexFirst = admobIndexFirst;
        _maxAdmobBanners = maxAds;

        // Forwards the delegate's changes so the list recomputes the count and positions, which
        // include the banners.
        _delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return _delegate.getViewTypeCount() + 1; // +1 for Admob Banner type
    }

    @Override
    public int getItemViewType(int position) {
        // Banner rows report type 1, and every delegate row reports type 0.
        int ret = (isAdMobBannerPosition(position) ? 1 : 0);
        Timber.d("getView() - position: %s, type: %s", position, ret);
        return ret;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isAdMobBannerPosition(position);
    }

    @Override
    public int getCount() {
        // Example: first=3, interval=5, max=3, and 20 delegate rows. That gives 1+(17/5)=4
        // banners, capped to 3, so 23 rows in total.
        return calcOffsetPositionForThis(_delegate.getCount());
    }

    /**
     * Calculate position of data in this adapter.
     * Based on position of data in delegate adapter.
     *
     * @param positionForDelegate Calc by this position for position in this adapter
     * @return Position of data in this adapter.
     */
    private int calcOffsetPositionForThis(int positionForDelegate) {
        return positionForDelegate + calcBannersShownForDelegatePosition(positionForDelegate);
    }

    /**
     * Calculate position of data in delegate adapter.
     * Based on position of data in this adapter.
     *
     * @param positionForThis Calc by this position for position in delegate adapter
     * @return Position of data in delegate adapter.
     */
    private int calcPositionForDelegate(int positionForThis) {
        return positionForThis - calcBannersShownForThisPosition(positionForThis);
    }

    /**
     * Based on a position in this Adapter, how many banners should be shown
     */
    private int calcBannersShownForThisPosition(int thisPosition) {
        // Positions in this adapter have interval+1 rows between banners. With first=3 and
        // interval=5, banners are at 3, 9 and 15. Position 10 has 1+(7/6)=2 banners before it, so
        // it maps to delegate row 8.
        if (thisPosition >= _admobIndexFirst) {
            int bannersShown = 1 + ((thisPosition - _admobIndexFirst) / (_admobInterval + 1));
            if (bannersShown > _maxAdmobBanners) {
                bannersShown = _maxAdmobBanners;
            }
            return bannersShown;
        } else {
            return 0;
        }
    }

    /**
     * Based on a position in delegate Adapter, how many banners should be shown
     */
    private int calcBannersShownForDelegatePosition(int delegatePosition) {
        // Inverse of the mapping above. With the same values, delegate row 8 gives 1+(5/5)=2
        // banners, so it maps to position 10. The interval must not be 0, or this divides by zero.
        if (delegatePosition >= _admobIndexFirst) {
            int bannersShown = 1 + ((int) Math.floor((delegatePosition - _admobIndexFirst) / _admobInterval));
            if (bannersShown > _maxAdmobBanners) {
                bannersShown = _maxAdmobBanners;
            }
            return bannersShown;
        } else {
            return 0;
        }
    }

    /**
     * Is it time to show the banner?
     */
    private boolean isAdMobBannerPosition(int position) {
        // A banner sits at admobIndexFirst, then at every interval+1 step up to the last banner
        // index.
        return ((position == _admobIndexFirst)
                || ((position > _admobIndexFirst)
                && (position <= getLastAdmobIndex())
                && (((position - _admobIndexFirst) % (_admobInterval + 1)) == 0)));
    }

    /**
     * Example: first=3, interval=5, max=3 gives 3+6+6=15.
     */
    private int getLastAdmobIndex() {
        int n = _admobIndexFirst;
        for (int i = 1; i < _maxAdmobBanners; i++) {
            n += _admobInterval + 1;
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        Timber.d("getItem() - index: %s", position);
        return _delegate.getItem(calcPositionForDelegate(position));
    }

    @Override
    public long getItemId(int position) {
        Timber.d("getItemId() - index: %s", position);
        return _delegate.getItemId(calcPositionForDelegate(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Timber.d("getView()  - position: %s", position);

        if (isAdMobBannerPosition(position)) {
            // A recycled AdView is returned as it is, and its ad is not reloaded.
            if (convertView instanceof AdView) {
                return convertView;
            }
            final View v;
            AdView adView = new AdView(_context);
            adView.setAdUnitId(_admobUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Banner focus is turned off so the banner does not take focus away from list rows.
            int count = adView.getChildCount();
            for (int i = 0; i < count; i++) {
                adView.getChildAt(i).setFocusable(false);
            }
            adView.setFocusable(false);
            v = adView;

            // The AdSize height is in dp. It is multiplied by the screen density to get pixels.
            final float scale = _context.getResources().getDisplayMetrics().density;
            int pixels = Math.round(AdSize.SMART_BANNER.getHeight() * scale);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels));

            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            return v;

        } else {
            return _delegate.getView(calcPositionForDelegate(position), convertView, parent);
        }
    }
}
