/*
 * Renders one news message into a standard list row. bindViewHolder fills the NewsItemViewHolder
 * views with the title, the first image or a fallback drawable, the source and the address. It
 * adds the distance from the device location held since construction and a relative age, then
 * styles each text bold or dimmed by read state. The static convert pulls the messages back out of
 * a mixed adapter list.
 */
package nl.nl112.android.views.news.adapteritems;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.format.Time;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModelKt;
import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.news.viewholders.NewsItemViewHolder;

public class NewsItemAdapterItem implements IAdapterItem<NewsMessageViewModel, NewsItemViewHolder>, INewsItemAdapterItem {
    private final NewsMessageViewModel newsMessageViewModel;
	/**
	 * May be null, in which case getDistance gives an empty string for the row.
	 */
	private final Location currentLocation;

	/**
	 * Returns the messages in their original order, keeping only NewsItemAdapterItem entries whose
	 * data is non-null. Other item kinds, including NewsItemFirstAdapterItem and ad items, are
	 * dropped, and an empty input gives an empty list.
	 */
	public static List<NewsMessageViewModel> convert(final List<IAdapterItem> newsItemAdapterItems) {
		final List<NewsMessageViewModel> newsList = new ArrayList<>();
		for (final IAdapterItem item : newsItemAdapterItems) {
			if (item.getItemData() != null && item instanceof NewsItemAdapterItem) {
				newsList.add(((NewsItemAdapterItem) item).getItemData());
			}
		}
		return newsList;
	}

	public NewsItemAdapterItem(final NewsMessageViewModel newsMessage, final Location currentLocation) {
		this.newsMessageViewModel = newsMessage;
		this.currentLocation = currentLocation;
	}

    @Override
    public NewsMessageViewModel getItemData() {
        return newsMessageViewModel;
    }

	@Override
	public int getLayout() {
		return R.layout.listitem_news;
	}

	@Override
	public void bindViewHolder(final NewsItemViewHolder holder, final boolean isUpdate) {
        final String messageTitle = NewsMessageViewModelKt.getTitleWithoutLocation(newsMessageViewModel);
        holder.row_message.setText(messageTitle);

        // Only the first image is shown. With no images the police drawable is set, which also
        // replaces any image a reused holder still shows.
        if (newsMessageViewModel.getImageList().size() > 0) {
            final String url = newsMessageViewModel.getImageList().get(0).getUrl();
            ImageLoader.getInstance().displayImage(url, holder.ivSmall);
        } else {
            holder.ivSmall.setImageResource(R.drawable.uil_politie);
        }

        holder.row_source.setText(newsMessageViewModel.getBron());
        holder.row_address.setText(newsMessageViewModel.getAddressText());
        holder.row_distance.setText(getDistance(newsMessageViewModel, currentLocation));
        holder.row_time.setText(getFormattedDate(newsMessageViewModel));

        // Every call resets both typeface and colour, so a reused row never keeps the previous
        // item's style. The source is the only view drawn in italic.
        setTextViewIsRead(holder.row_message, newsMessageViewModel.isRead(), false);
		setTextViewIsRead(holder.row_address, newsMessageViewModel.isRead(), false);
		setTextViewIsRead(holder.row_distance, newsMessageViewModel.isRead(), false);
		setTextViewIsRead(holder.row_time, newsMessageViewModel.isRead(), false);
		setTextViewIsRead(holder.row_source, newsMessageViewModel.isRead(), true);
	}

	private void setTextViewIsRead(TextView textView, boolean isRead, boolean italic) {
		if (isRead) {
			textView.setTypeface(null, italic ? Typeface.ITALIC : Typeface.NORMAL);
			// Read text is partly transparent white. Unread text below is opaque white and bold.
			textView.setTextColor(Color.parseColor("#AFFFFFFF"));
		} else {
			textView.setTypeface(null, italic ? Typeface.BOLD_ITALIC : Typeface.BOLD);
			textView.setTextColor(Color.parseColor("#FFFFFFFF"));
		}
	}

	private String getFormattedDate(final NewsMessageViewModel newsMessage) {
		// Converts epoch seconds to milliseconds to match toMillis. The difference is then
		// truncated to whole minutes.
		final long createdAt = newsMessage.getTimestampEpochSeconds() * 1000;

		final Time currentTime = new Time();
		currentTime.setToNow();
		final long min = ((currentTime.toMillis(true) - createdAt) / 1000) / 60;

		// Buckets by truncated minutes. For example, 45 gives "45 min.", 150 gives "2 uur", 1440
		// still gives "24 uur", 2000 gives "1 dag", 5000 gives "3 dagen", 12000 gives "1 week" and
		// 30000 gives "2 weken.".
		if (min == 0)
			return "< 1 min.";

		if (min == 1)
			return min + " min.";

		if (min < 60)
			return min + " min.";

		if (min <= 24 * 60)
			return min / 60 + " uur";

		if (min <= 2 * (24 * 60))
			return min / (24 * 60) + " dag";

		if (min <= 7 * 24 * 60)
			return min / (24 * 60) + " dagen";

		if (min <= 14 * 24 * 60)
			return min / (7 * 24 * 60) + " week";

		return min / (7 * 24 * 60) + " weken.";
	}

	private String getDistance(final NewsMessageViewModel newsMessage, final Location currentLocation) {
		if (currentLocation != null) {
			final float distanceMeters = NewsMessageViewModelKt.getDistanceToCurrentDeviceLocation(newsMessage, currentLocation);
			// Under 1 km the distance is floored to whole hundreds of metres. For example, 742.9 m
			// gives 7.429, then 7, then "700 mtr", and 85 m gives "0 mtr".
			if (distanceMeters > 0 && distanceMeters < 1000) {
				return (new Float(distanceMeters / 100).longValue() * 100) + " mtr";
			}
			// Distances of 500 km or more show nothing, as do zero or negative values, which match
			// no branch.
			if (distanceMeters >= 500000)
				return "";
			// For example, 12,345 m is divided to 12.345 and truncated to "12 km".
			if (distanceMeters >= 1000) {
				return new Float(distanceMeters / 1000).longValue() + " km";
			}
		}
		return "";
	}
}
