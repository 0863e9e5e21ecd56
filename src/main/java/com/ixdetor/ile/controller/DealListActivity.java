/*
 * Shows the deal list and keeps its search text, filters and sort order in DealManager.
 * DrawerActivity.onCreate passes the launching intent to onNewIntent, and later intents arrive
 * there too. Each intent either sets the search query or clears it and the filters. The intent's
 * "Mode" extra then picks a title and sort, or opens a picker, and the fragment refreshes. The
 * options menu and the back button both read hasActiveFilters, and collapsing the search view
 * re-sends the current intent with its action emptied.
 */
package com.ixdetor.ile.controller;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.R;
import com.ixdetor.ile.ui.DealListFragment;
import com.ixdetor.ile.util.AppRater;
import com.ixdetor.ile.util.DealManager;

public class DealListActivity extends DrawerActivity implements
        MenuItemCompat.OnActionExpandListener {

    /**
     * Holds the query from the latest search intent, or "" when there is none; onCreateOptionsMenu
     * reads it to reopen the search view with that text.
     */
    private String searchQuery = "";
    /**
     * Set by createFragment inside DrawerActivity.onCreate, before the first onNewIntent call
     * dereferences it.
     */
    private DealListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure in AppRater is logged to Crashlytics so it cannot stop the screen from
        // starting.
        try {
            AppRater.onAppLaunched(this);
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent means later getIntent calls, such as the one in
        // onMenuItemActionCollapse, see this intent instead of the first one.
        setIntent(intent);
        super.onNewIntent(intent);

        // Any intent without the search action, including one whose action was emptied, clears
        // both the query and the filters.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Log.d("DealListActivity", "Processing search");
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            DealManager.setSearchQuery(searchQuery);
            DealManager.applyFilters();
            TrackingService.startTracking(
                    this, "searchDeals", searchQuery, null, null, null, null);
        } else {
            Log.d("DealListActivity", "Not a search");
            searchQuery = "";
            DealManager.setSearchQuery("");
            DealManager.clearFilters();
        }

        // A missing extra counts as 0. Modes 0, 1 and 2 set a title and a sort (nearby, newest, my
        // stash). Modes 3 and 4 only open a picker and leave the title and sort as they were, and
        // any other value changes neither.
        switch (intent.getIntExtra("Mode", 0)) {
            case 0:
                setTitle(R.string.deal_list_title);
                DealManager.sortByNearby();
                break;
            case 1:
                setTitle(R.string.plus);
                DealManager.sortByNewest();
                break;
            case 2:
                setTitle(R.string.mystash);
                DealManager.sortByMyStash();
                break;
            case 3:
                fragment.openNeighborhoodPicker();
                break;
            case 4:
                fragment.openCuisinePicker();
                break;
            default:
                break;
        }
        // Runs for every mode, so the list shows the query and filter change made above.
        fragment.refreshDeals();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deal_list_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        MenuItemCompat.setOnActionExpandListener(searchItem, this);

        // After a search the menu is rebuilt with the search view expanded and showing the query;
        // clearFocus keeps the keyboard from popping up.
        if (!TextUtils.isEmpty(searchQuery)) {
            MenuItemCompat.expandActionView(searchItem);
            searchView.setQuery(searchQuery, false);
            searchView.clearFocus();
        }

        MenuItem clearMenuItem = menu.findItem(R.id.menu_clear_filter);
        // For example, with no city or tag filter but the query "pizza", the clear-filter item is
        // visible.
        if (hasActiveFilters()) {
            clearMenuItem.setVisible(true);
        } else {
            clearMenuItem.setVisible(false);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back first drops any active filters through the fragment, and only leaves the screen
        // when none are active.
        if (hasActiveFilters()) {
            fragment.clearFilters();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true allows the search view to expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing search sends the current intent again with its action emptied, so its
        // delivery takes the non-search branch and clears the query and filters. Its "Mode" extra
        // is kept, so the same sort is applied again.
        boolean handled = false;
        if (item.getItemId() == R.id.search) {
            Log.d("DealListActivity", "Search closed");
            Intent intent = getIntent();
            intent.setAction("");
            startActivity(intent);

            handled = true;
        }
        return handled;
    }

    @Override
    protected Fragment createFragment() {
        fragment = new DealListFragment();
        return fragment;
    }

    /**
     * CLEAR_TOP removes screens stacked above an existing instance in the task. The mode follows
     * onNewIntent's switch, so for example 1 gives the newest sort.
     */
    public static Intent newIntent(Context context, int mode) {
        Intent i = new Intent(context, DealListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Mode", mode);
        return i;
    }

    /**
     * Mode 0 selects the nearby sort.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    /**
     * True when either filter list is non-empty or the query has at least one character.
     */
    private boolean hasActiveFilters() {
        return !DealManager.getCityFilters().isEmpty()
                || !DealManager.getTagFilters().isEmpty()
                || DealManager.getSearchQuery().length() > 0;
    }
}
