/*
 * Renders a news message into the first-item row layout with its title, first image or fallback
 * drawable, source and address. Unlike NewsItemAdapterItem it shows no distance or age, needs no
 * device location and applies no read-state styling.
 */
package nl.nl112.android.views.news.adapteritems;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.nl112.android.R;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModelKt;
import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.news.viewholders.NewsItemFirstViewHolder;

public class NewsItemFirstAdapterItem implements IAdapterItem<NewsMessageViewModel, NewsItemFirstViewHolder>, INewsItemAdapterItem {

    private final NewsMessageViewModel newsMessage;

    public NewsItemFirstAdapterItem(final NewsMessageViewModel newsMessage) {
        this.newsMessage = newsMessage;
    }

    @Override
    public NewsMessageViewModel getItemData() {
        return newsMessage;
    }

    @Override
    public int getLayout() {
        return R.layout.listitem_news_first;
    }

    /**
     * isUpdate is ignored. Each bind sets all four views, so a holder reused for another message
     * shows only the new one's content.
     */
    @Override
    public void bindViewHolder(final NewsItemFirstViewHolder holder, final boolean isUpdate) {
        final String messageTitle = NewsMessageViewModelKt.getTitleWithoutLocation(newsMessage);
        holder.row_message.setText(messageTitle);

        if (newsMessage.getImageList().size() > 0) {
            final String url = newsMessage.getImageList().get(0).getUrl();
            ImageLoader.getInstance().displayImage(url, holder.ivSmall);
        } else {
            holder.ivSmall.setImageResource(R.drawable.uil_politie);
        }

        holder.row_source.setText(newsMessage.getBron());
        holder.row_address.setText(newsMessage.getAddressText());
    }
}
