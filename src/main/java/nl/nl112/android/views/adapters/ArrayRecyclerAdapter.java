/*
 * Generic RecyclerView adapter over a list of IAdapterItem, where each item supplies its own
 * layout resource id as the view type and binds itself to a holder. Subclasses create holders for
 * a layout through createViewHolder, and a null holder makes onCreateViewHolder throw. Registered
 * click listeners receive the adapter position and the item when a holder's clickCatcher view is
 * tapped. Payload binds look up the item whose data is the same object as the last payload and
 * bind it again with the payload flag set.
 */
package nl.nl112.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class ArrayRecyclerAdapter extends RecyclerView.Adapter<ArrayRecyclerAdapterViewHolder> {
    /**
     * addAll replaces this reference with the caller's list rather than copying it, so that list
     * becomes the adapter's backing list.
     */
    private List<IAdapterItem> items;
    /**
     * Listeners are called in registration order; a listener added twice is called twice.
     */
    private final List<OnClickListener> _clickListeners;

    public ArrayRecyclerAdapter() {
        _clickListeners = new ArrayList<>();
        items = new ArrayList<>();
    }

    public ArrayRecyclerAdapter(final List<IAdapterItem> items) {
        this();
        addAll(items);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addOnClickListener(final OnClickListener listener) {
        _clickListeners.add(listener);
    }

    public void removeClickListener(final OnClickListener listener) {
        _clickListeners.remove(listener);
    }

    @Override
    public int getItemViewType(final int position) {
        // Only the upper bound is checked; a negative position is left to List.get to reject.
        throwIndexOutOfBounds(position, items.size());
        return items.get(position).getLayout();
    }

    @NonNull
    @Override
    public ArrayRecyclerAdapterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Timber.d("onCreateViewHolder() - type: %s", viewType);
        // The view type is the layout resource id of the item
        ArrayRecyclerAdapterViewHolder viewHolder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
        if (viewHolder != null) return viewHolder;
        throw new UnsupportedOperationException(String.format("There is no viewholder available for layout id: %s. Review the createViewHolder() method to fix this.", viewType));
    }

    public abstract ArrayRecyclerAdapterViewHolder createViewHolder(final View itemView, final int viewType);

    @Override
    public void onBindViewHolder(final ArrayRecyclerAdapterViewHolder holder, final int position) {
        Timber.d("onBindViewHolder() - START: holder: %s, position: %s", holder, position);
        throwIndexOutOfBounds(position, items.size());

        final IAdapterItem item = items.get(position);
        // false marks a full bind, as opposed to the payload update in the three-argument
        // overload.
        item.bindViewHolder(holder, false);
        if (holder.clickCatcher != null)
            holder.clickCatcher.setOnClickListener((v) -> {
                for (OnClickListener listener : _clickListeners)
                    listener.onItemClicked(holder.getAdapterPosition(), item);
            });
        Timber.d("onBindViewHolder() - END: holder: %s, position: %s", holder, position);
    }

    @Override
    public void onBindViewHolder(final ArrayRecyclerAdapterViewHolder holder, final int position, final List<Object> payloads) {
        // The default implementation delegates to the two-argument bind, so a full bind always
        // runs before any payload handling.
        super.onBindViewHolder(holder, position, payloads);

        if (payloads.isEmpty()) return;

        // Only the last payload is used, and it is matched to an item by reference identity, not
        // equals.
        final Object itemData = payloads.get(payloads.size() - 1);
        findByItemData(itemData).bindViewHolder(holder, true);
    }

    private IAdapterItem findByItemData(final Object itemData) {
        for (IAdapterItem item : getItems())
            if (item.getItemData() != null)
                if (itemData == item.getItemData()) return item;
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public IAdapterItem getItem(final int index) {
        throwIndexOutOfBounds(index, items.size());
        return items.get(index);
    }

    /**
     * Returns a copy, so changing the returned list does not change the adapter's contents.
     */
    public List<IAdapterItem> getItems() {
        final List<IAdapterItem> adapterItems = new ArrayList<>();
        adapterItems.addAll(items);
        return adapterItems;
    }

    public final void addAll(final List<IAdapterItem> list) {
        items = list;
        // Notifies a full data change, so every visible holder is rebound.
        notifyDataSetChanged();
    }

    private void throwIndexOutOfBounds(final int index, final int size) {
        if (index >= size) {
            // The message reports items.size() rather than the size argument; both are the same at
            // every call site here.
            throw new IndexOutOfBoundsException(String.format("Position %s does not exist because we only have %s items.", index, items.size()));
        }
    }

    public interface OnClickListener {
        void onItemClicked(final int index, final IAdapterItem item);
    }
}
