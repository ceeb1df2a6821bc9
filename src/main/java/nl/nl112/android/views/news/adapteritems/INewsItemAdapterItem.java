/*
 * Lets news list entries of different row kinds expose the message they show.
 */
package nl.nl112.android.views.news.adapteritems;

import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;

public interface INewsItemAdapterItem {
    NewsMessageViewModel getItemData();
}
