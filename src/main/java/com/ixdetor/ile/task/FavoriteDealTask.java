/*
 * Sends a favorite or unfavorite request for one deal off the main thread and, when the server
 * call succeeds, records the new state through DealManager. The flag read in doInBackground is
 * kept in a field, so onPostExecute, which runs after it, can use the same direction.
 */
package com.ixdetor.ile.task;

import android.os.AsyncTask;

import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.HttpUtils;

/**
 * Async task to favorite / unfavorite a deal.
 */
public class FavoriteDealTask extends AsyncTask<Boolean, Void, Boolean> {

    private final String dealId;
    private boolean favorite;

    public FavoriteDealTask(String dealId) {
        this.dealId = dealId;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        return sendFavorite(params);
    }

    /**
     * Submit the favorite via HttpUtils
     */
    protected Boolean sendFavorite(Boolean... params) {
        // params[0] picks the direction, with true to favorite and false to unfavorite; execute
        // must be given at least one argument.
        favorite = params[0];
        if (favorite) {
            return HttpUtils.favoriteDeal(dealId);
        }
        return HttpUtils.unfavoriteDeal(dealId);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onFavoriteResult(result);
    }

    /**
     * Records the new favorite state locally when the request succeeded.
     */
    protected void onFavoriteResult(Boolean success) {
        if (!success) {
            if (favorite) {
                return;
            }

            return;
        }
        // Reached only on success, so a failed request leaves the locally stored favorite state
        // unchanged.
        DealManager.setDealFavorite(dealId, favorite);
        if (favorite) {
            return;
        }
    }
}
