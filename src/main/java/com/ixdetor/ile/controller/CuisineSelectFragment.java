/*
 * Lists cuisines from DealManager's deals grouped by tag: one row per tag, showing its deal count,
 * plus an empty view when there are none. The map is read once in onCreate. Each onCreateView
 * builds fresh FilterItems from it and hands taps to the host activity through Callback. It reuses
 * the neighborhood-selection layout and its view ids.
 */
package com.ixdetor.ile.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.FilterItem;
import com.ixdetor.ile.ui.BaseFragment;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.view.DecoratorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CuisineSelectFragment extends BaseFragment {

    private Map<String, List<Deal>> dealsByCuisine;

    private View emptyView;
    private RecyclerView recyclerView;

    public CuisineSelectFragment() {
    }

    public static Fragment newInstance() {
        return new CuisineSelectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance. A view recreated later, for example after a back-stack
        // return, uses this same map rather than a newly fetched one.
        dealsByCuisine = DealManager.getDealsByTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_neighborhood, container, false);
        emptyView = view.findViewById(R.id.fragment_select_neighborhood_empty);
        recyclerView = (RecyclerView)view.findViewById(R.id.fragment_select_neighborhood_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.createDivider(getActivity()));

        // With an empty map the empty view shows, and the list still gets an adapter with zero
        // items.
        if(dealsByCuisine.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Row order follows the map's iteration order. For example, tags "Thai" with 3 deals and
        // "Pizza" with 1 give the rows "Thai (3)" and "Pizza (1)", in whatever order the map
        // yields them.
        ArrayList<FilterItem> items = new ArrayList<>(dealsByCuisine.size());
        for (Map.Entry<String, List<Deal>> entry: dealsByCuisine.entrySet()) {
            items.add(new FilterItem(entry.getKey(), entry.getValue().size()));
        }
        // The host activity must implement Callback, or this cast throws ClassCastException.
        recyclerView.setAdapter(new CuisineAdapter(items, (Callback)getActivity()));

        return view;
    }

    /**
     * The interface is package-private, so only classes in this package, such as CuisineActivity,
     * can implement it.
     */
    interface Callback {
        void onCuisineSelected(String name);
    }
}
