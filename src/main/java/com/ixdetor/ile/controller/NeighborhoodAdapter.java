/*
 * RecyclerView adapter that shows one row per FilterItem as "label (count)" and passes a tapped
 * row's label to the callback.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.FilterItem;

import java.util.List;

public class NeighborhoodAdapter extends RecyclerView.Adapter<NeighborhoodAdapter.NeighborhoodHolder> {
    /**
     * Held by reference, and positions index it directly.
     */
    private final List<FilterItem> filterItems;
    /**
     * Receives only the label of a tapped row.
     */
    final NeighborhoodSelectFragment.Callback callback;

    public NeighborhoodAdapter(List<FilterItem> filterItems,
                               NeighborhoodSelectFragment.Callback callbackParam) {
        this.filterItems = filterItems;
        callback = callbackParam;
    }

    @Override
    public NeighborhoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row views itself.
        View v = inflater.inflate(R.layout.item_city, parent, false);
        return new NeighborhoodHolder(v);
    }

    @Override
    public void onBindViewHolder(NeighborhoodHolder holder, int position) {
        // Rebinding a recycled holder replaces its filterItem, so a click reports the row
        // currently shown.
        holder.bind(filterItems.get(position));
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    public final class NeighborhoodHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FilterItem filterItem;
        private final TextView label;

        public NeighborhoodHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.item_city_text);
            // The whole row, not just the label, responds to taps.
            itemView.setOnClickListener(this);
        }

        public void bind(FilterItem filterItem) {
            this.filterItem = filterItem;
            // For example, a label of "Downtown" with a count of 12 shows as "Downtown (12)".
            label.setText(filterItem.getLabel() + " (" + filterItem.getCount() + ")");
        }

        @Override
        public void onClick(View view) {
            callback.onNeighborhoodSelected(filterItem.getLabel());
        }
    }
}
