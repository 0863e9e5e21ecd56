/*
 * Shows the cuisine picker, then returns the tapped cuisine's label to the caller as a "name"
 * extra with RESULT_OK and closes. The fragment reaches onCuisineSelected by casting this activity
 * to its Callback.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class CuisineActivity extends SingleFragmentActivity implements CuisineSelectFragment.Callback {

    @Override
    protected Fragment createFragment() {
        return CuisineSelectFragment.newInstance();
    }

    @Override
    public void onCuisineSelected(String name) {
        Intent data = new Intent();
        data.putExtra("name", name);
        setResult(RESULT_OK, data);
        finish();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CuisineActivity.class);
    }
}
