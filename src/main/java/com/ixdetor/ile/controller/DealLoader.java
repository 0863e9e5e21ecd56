/*
 * Loader that fetches the details of one deal, whose id is fixed when the loader is built.
 */
package com.ixdetor.ile.controller;

import android.content.Context;

import com.ixdetor.ile.model.DealDetailResponse;
import com.ixdetor.ile.util.HttpUtils;

public class DealLoader extends HttpLoader<DealDetailResponse> {

    /**
     * Every load run by this loader fetches this same id.
     */
    private final String dealId;

    public DealLoader(Context context, String id) {
        super(context);
        dealId = id;
    }

    @Override
    public DealDetailResponse loadInBackground() {
        return loadDeal();
    }

    public DealDetailResponse loadDeal() {
        return HttpUtils.fetchDealDetail(dealId);
    }
}
