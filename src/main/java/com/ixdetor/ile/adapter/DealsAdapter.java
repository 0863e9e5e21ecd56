/*
 * Feeds a RecyclerView with deal rows, optionally preceded by one filter label row. filterText
 * decides the layout. When it is set, every deal position is shifted by one, so getItemCount adds
 * 1, and getItemId and onBindViewHolder subtract 1 before indexing deals. The holders read
 * context, filterText and showDistance straight from this adapter.
 */
package com.ixdetor.ile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.Deal;

import java.util.List;

public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Used by the holders to load images, read resources and start activities.
   */
  protected Context context;

  private List<Deal> deals;

  String filterText;
  boolean showDistance;

  public DealsAdapter(Context context, List<Deal> deals, boolean showDistance) {
    this.context = context;
    this.deals = deals;
    this.showDistance = showDistance;
    // Ids come from getItemId, using the deal id's hashCode. The same deal keeps its id across setDeals.
    setHasStableIds(true);
  }

  /**
   * Keeps the caller's list itself and redraws all rows.
   */
  public void setDeals(List<Deal> newDeals) {
    deals = newDeals;
    notifyDataSetChanged();
  }

  public void setFilter(String text) {
    filterText = text;
  }

  // When a filter is set, row 0 is the filter label (type 0) and deals (type 1) follow it.
  @Override
  public int getItemViewType(int position) {
    if (filterText == null) {
      return 1;
    } else if (position == 0) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public long getItemId(int position) {
    if (filterText == null) {
      // Deal ids are hashed to a long, so the same deal keeps its row id after setDeals or
      // filtering.
      return deals.get(position).getDealId().hashCode();
    } else {
      // The label row takes id 0, and a deal at position p uses deals[p - 1]. With three deals,
      // the count is 4 and position 3 maps to deals[2].
      return position == 0
          ? 0
          : deals.get(position - 1).getDealId().hashCode();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;

    // Type 1 means a deal row; any other type, which here is type 0, builds the label.
    if (viewType == 1) {
      // Inflate standard deal item
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_deal, parent, false);
      vh = new DealsAdapter$DealHolder(this, view);
    } else {
      // Inflate our special search filter label item
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_filter, parent, false);
      vh = new DealsAdapter$FilterLabelHolder(this, view);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (filterText == null) {
      // Populate our ViewHolder with one of the cached deals
      final Deal deal = deals.get(position);
      DealsAdapter$DealHolder thisHolder = (DealsAdapter$DealHolder) holder;
      thisHolder.bind(deal);
    } else {
      if (position == 0) {
        DealsAdapter$FilterLabelHolder mHolder = (DealsAdapter$FilterLabelHolder) holder;
        mHolder.bindLabel();
      } else {
        final Deal deal = deals.get(position - 1);
        DealsAdapter$DealHolder thisHolder = (DealsAdapter$DealHolder) holder;
        thisHolder.bind(deal);
      }
    }
  }

  @Override
  public int getItemCount() {
    return filterText != null
        ? deals.size() + 1
        : deals.size();
  }
}
