/*
 * Picker screen that hosts the neighborhood list and hands the chosen name back to its caller as
 * RESULT_OK with a "name" extra, then finishes.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class NeighborhoodActivity extends SingleFragmentActivity implements NeighborhoodSelectFragment.Callback {

    @Override
    protected Fragment createFragment() {
        return NeighborhoodSelectFragment.newInstance();
    }

    @Override
    public void onNeighborhoodSelected(String neighborhood) {
        Intent intent = new Intent();
        intent.putExtra("name", neighborhood);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, NeighborhoodActivity.class);
    }
}
