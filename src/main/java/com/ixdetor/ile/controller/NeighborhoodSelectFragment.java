/*
 * Lists the groups in DealManager's deals-by-city map together with their deal counts, and passes
 * a tapped group to the hosting activity. The map is read once in onCreate, and onCreateView turns
 * each entry into a FilterItem for NeighborhoodAdapter. The host activity has to implement
 * Callback, because it is cast to that type.
 */
package com.ixdetor.ile.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.FilterItem;
import com.ixdetor.ile.ui.BaseFragment;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.view.DecoratorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NeighborhoodSelectFragment extends BaseFragment {

    /**
     * Implemented by the hosting activity, which receives the label of the tapped row.
     */
    interface Callback {
        void onNeighborhoodSelected(String neighborhood);
    }

    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Taken in onCreate and reused each time the view is recreated.
     */
    private Map<String, List<Deal>> neighborhoods;

    public static Fragment newInstance() {
        return new NeighborhoodSelectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        neighborhoods = DealManager.getDealsByCity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.ixdetor.ile.R.layout.fragment_select_neighborhood, container, false);

        emptyView = v.findViewById(com.ixdetor.ile.R.id.fragment_select_neighborhood_empty);

        recyclerView = (RecyclerView) v.findViewById(com.ixdetor.ile.R.id.fragment_select_neighborhood_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.createDivider(getActivity()));

        // An empty map shows the empty view, and the list still receives an adapter with no rows.
        if (neighborhoods.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Rows follow the map's iteration order. Each count is the size of its entry's deal list,
        // so an entry holding 3 deals shows 3.
        List<FilterItem> items = new ArrayList<>(neighborhoods.size());
        for (Map.Entry<String, List<Deal>> entry : neighborhoods.entrySet()) {
            items.add(new FilterItem(entry.getKey(), entry.getValue().size()));
        }

        // The cast throws ClassCastException if the host does not implement Callback.
        recyclerView.setAdapter(new NeighborhoodAdapter(items, (Callback) getActivity()));

        return v;
    }
}
