/*
 * Contract for ArrayRecyclerAdapter items: binding, identity data and layout view type.
 */
package nl.nl112.android.views.adapters;

public interface IAdapterItem<I, H extends ArrayRecyclerAdapterViewHolder> {
    void bindViewHolder(H viewHolder, boolean payloadUpdate);
    I getItemData();
    int getLayout();
}
