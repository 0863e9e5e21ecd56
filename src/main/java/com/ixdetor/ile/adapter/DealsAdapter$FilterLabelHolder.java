/*
 * Row holder for the label that heads a filtered deal list, showing the adapter's current filter
 * text.
 */
package com.ixdetor.ile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdetor.ile.R;

final public class DealsAdapter$FilterLabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView label;
    final DealsAdapter adapter;

    public DealsAdapter$FilterLabelHolder(DealsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        label = (TextView)view.findViewById(R.id.filter_label);
    }

    public void bindLabel() {
        // Called only while filterText is non-null, so the label never reads "Filter: null".
        this.label.setText("Filter: " + adapter.filterText);
    }

    @Override
    public void onClick(View view) {
        return;
    }
}
