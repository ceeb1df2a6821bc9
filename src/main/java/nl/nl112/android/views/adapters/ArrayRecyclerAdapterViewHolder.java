/*
 * ViewHolder base for ArrayRecyclerAdapter; ButterKnife binds the view with id clickHandler into
 * clickCatcher, which the adapter uses for item clicks.
 */
package nl.nl112.android.views.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.nl112.android.R;

public class ArrayRecyclerAdapterViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.clickHandler) public View clickCatcher;

    public ArrayRecyclerAdapterViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
