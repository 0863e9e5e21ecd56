/*
 * Drives DealListActivity against the ApiServer's six Atlanta deals and checks the rows it shows
 * after each user action. The helpers turn each action into what the framework would do: they tap
 * menu items and feed the started intent back through controller.newIntent, or deliver a picker's
 * result through receiveResult. rows() binds every adapter position into a new holder and reduces
 * it to text, so the assertions compare plain string lists. Loading runs in the background, so
 * every step waits on the refresh spinner or on a condition through waitFor.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixdetor.ile.controller.CuisineActivity;
import com.ixdetor.ile.controller.DealListActivity;
import com.ixdetor.ile.controller.NeighborhoodActivity;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The deal list's browsing jobs: sort modes, search, filters, favourites and location. */
public class BrowseTest extends AppTest {
    /**
     * The default order of the six deals, as the list shows them under Deals with no location set.
     */
    private static final List<String> ALL = Arrays.asList("Peachtree Grill", "Inman Roasters",
            "Ward Taco Window", "Midtown Tap", "Inman Yoga Loft", "Fourth Ward Goods");

    /**
     * Kept so that later intents reach the same activity instance through newIntent.
     */
    private ActivityController<DealListActivity> controller;
    private DealListActivity activity;

    @Test
    public void drawerSortsNearbyNewAndMyStash() throws Exception {
        open();
        // Each drawer step below checks both the mode's title and its order.
        assertEquals("Deals", title());
        assertEquals(ALL, rows());

        drawer(R.id.drawer_new);
        assertEquals("Plus", title());
        // The new mode keeps all six deals but reorders them, under the title Plus.
        assertEquals(Arrays.asList("Inman Yoga Loft", "Inman Roasters", "Fourth Ward Goods",
                "Ward Taco Window", "Peachtree Grill", "Midtown Tap"), rows());

        drawer(R.id.drawer_my_stash);
        assertEquals("My Stash", title());
        // This fresh device has no favourites, so My Stash is empty and the empty view shows.
        assertEquals(Collections.emptyList(), rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_deal_list_empty).getVisibility());

        // Returning to the main list restores the full default order.
        drawer(R.id.drawer_deal_list);
        assertEquals("Deals", title());
        assertEquals(ALL, rows());
    }

    @Test
    public void searchNarrowsToBusinessOrNeighborhoodAndClosingClearsIt() throws Exception {
        open();
        // The search arrives as a new intent, as it would from the search widget, with the query
        // in SearchManager.QUERY.
        controller.newIntent(new Intent(app(), DealListActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "midtown"));
        waitLoaded();
        // Peachtree Grill is in Midtown; Midtown Tap matches by name too.
        assertEquals(Arrays.asList("Filter: midtown", "Peachtree Grill", "Midtown Tap"), rows());

        MenuItem search = menu().findItem(R.id.search);
        // The search box reopens holding the query, so the user can see what is filtering the
        // list.
        assertTrue(search.isActionViewExpanded());
        assertEquals("midtown", ((SearchView) search.getActionView()).getQuery().toString());
        // Collapsing the search view starts a fresh list intent, which is fed back to clear the
        // filter.
        search.collapseActionView();
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        waitLoaded();
        assertEquals(ALL, rows());
        // With the filter gone, the clear item hides again.
        assertFalse(menu().findItem(R.id.menu_clear_filter).isVisible());
    }

    @Test
    public void neighborhoodPickerListsCountsAndNarrows() throws Exception {
        open();
        drawer(R.id.drawer_neighborhood);
        // The picker is started for a result, and its intent is kept so the result can be
        // delivered against it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(NeighborhoodActivity.class, pick).setup().get();
        assertEquals(Arrays.asList("Inman Park (2)", "Midtown (2)", "Old Fourth Ward (2)"),
                texts(picker));

        // Position 1 is Midtown in the list above.
        pickRow(picker, 1, pick);
        // The first row becomes a filter label naming the picked neighbourhood.
        assertEquals(Arrays.asList("Filter: Midtown", "Peachtree Grill", "Midtown Tap"), rows());
    }

    @Test
    public void cuisinePickerListsTagCountsAndNarrows() throws Exception {
        open();
        // The cuisine item sits in the toolbar menu, not in the drawer.
        assertTrue(menu().performIdentifierAction(R.id.menu_cuisine, 0));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(CuisineActivity.class, pick).setup().get();
        // Counts are per tag, and a deal can carry several tags, so they add up to 10 for six
        // deals.
        assertEquals(Arrays.asList("Coffee (1)", "Drinks (2)", "Fitness (1)", "Food (3)",
                "Late Night (2)", "Shopping (1)"), texts(picker));

        // Position 4 is Late Night.
        pickRow(picker, 4, pick);
        assertEquals(Arrays.asList("Filter: Late Night", "Ward Taco Window", "Midtown Tap"), rows());
    }

    @Test
    public void clearItemShowsWhileFilteredAndItOrBackClears() throws Exception {
        open();
        assertFalse(menu().findItem(R.id.menu_clear_filter).isVisible());
        // pickCuisine skips the picker and delivers a result carrying only the name extra.
        pickCuisine("Coffee");
        assertEquals(Arrays.asList("Filter: Coffee", "Inman Roasters"), rows());
        assertTrue(menu().findItem(R.id.menu_clear_filter).isVisible());

        // The clear item drops the filter, and waitFor covers the reload that follows.
        assertTrue(menu().performIdentifierAction(R.id.menu_clear_filter, 0));
        waitFor(() -> !menu().findItem(R.id.menu_clear_filter).isVisible());
        assertEquals(ALL, rows());

        pickCuisine("Fitness");
        // While the list is filtered, back only clears the filter and leaves the activity open;
        // the second back finishes it.
        activity.onBackPressed();
        waitFor(() -> !menu().findItem(R.id.menu_clear_filter).isVisible());
        assertEquals(ALL, rows());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartFavoritesAtServerAndMyStashFollows() throws Exception {
        open();
        // The server keeps favourites per uid, read here once the list has loaded.
        String uid = SharedPrefsUtils.getUid();
        View heart = heart(1);
        // Row 1 is Inman Roasters, whose deal the server knows as d102.
        heart.performClick();
        // The heart turns selected at once, before the server call returns.
        assertTrue(heart.isSelected());
        // Waits until the server lists the deal and the list rebinds the row with the heart mark.
        waitFor(() -> api.favorites(uid).contains("d102") && rows().get(1).equals("Inman Roasters \u2665"));

        drawer(R.id.drawer_my_stash);
        // Under My Stash the favourite is the only row, now at position 0.
        assertEquals(Collections.singletonList("Inman Roasters \u2665"), rows());
        heart = heart(0);
        heart.performClick();
        assertFalse(heart.isSelected());
        // Unfavouriting keeps the row in place, unmarked, until the list is refreshed.
        waitFor(() -> api.favorites(uid).isEmpty() && rows().get(0).equals("Inman Roasters"));
        assertTrue(menu().performIdentifierAction(R.id.menu_refresh, 0));
        waitLoaded();
        // After the refresh, My Stash reloads from the server and is empty.
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    public void locationFixSetsDistancesAndSortsNearby() throws Exception {
        open();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.7800);
        here.setLongitude(-84.3850);
        // The fix is dated now, like a live GPS reading.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Waits until the distances are set and Midtown Tap, the nearest deal, leads.
        waitFor(() -> rows().get(0).startsWith("Midtown Tap "));
        // Each row now adds the deal's distance in miles, and the rows are ordered nearest first.
        assertEquals(Arrays.asList("Midtown Tap 0.11 mi", "Peachtree Grill 0.29 mi", "Ward Taco Window 1.23 mi",
                "Fourth Ward Goods 1.25 mi", "Inman Yoga Loft 2.04 mi", "Inman Roasters 2.43 mi"), rows());
    }

    private void open() throws InterruptedException {
        // Stored before the activity starts, so it finds a user and city 1, Atlanta, already
        // chosen.
        SharedPrefsUtils.setEmail("browse@example.com");
        SharedPrefsUtils.setCity(1, "Atlanta", "atlanta");
        // Clears any location that an earlier test left in DealManager, so the rows start without
        // distances.
        DealManager.setLocation(null);
        controller = Robolectric.buildActivity(DealListActivity.class, DealListActivity.newIntent(app(), 0)).setup();
        activity = controller.get();
        // All six deals must be bound before a test starts acting.
        waitFor(() -> rows().size() == 6);
    }

    /** Taps a drawer item and hands the intent it starts to the list, as CLEAR_TOP would. */
    private void drawer(int itemId) throws InterruptedException {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.activity_drawer_navigation);
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        // Robolectric does not start the next activity, so its intent is delivered to this one by
        // hand.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        waitLoaded();
        // The tapped item stays checked in the drawer.
        assertTrue(nav.getMenu().findItem(itemId).isChecked());
    }

    /** Taps a picker's row and hands its result back to the list. */
    private void pickRow(Activity picker, int position, Intent pick) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.fragment_select_neighborhood_recycler);
        // Clicking the bound row goes through the picker's own click handling, which sets the
        // result and finishes.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent reach the list the way onActivityResult would
        // receive them.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickCuisine(String name) throws InterruptedException {
        assertTrue(menu().performIdentifierAction(R.id.menu_cuisine, 0));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", name));
        waitFor(() -> menu().findItem(R.id.menu_clear_filter).isVisible());
    }

    private void waitLoaded() throws InterruptedException {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.fragment_deal_list_refresh);
        // The list shows the swipe refresh spinner while it loads, so its stopping marks the end
        // of a load.
        waitFor(() -> !refresh.isRefreshing());
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.activity_drawer_toolbar)).getTitle().toString();
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.activity_drawer_toolbar)).getMenu();
    }

    private View heart(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_deal_list_recycler);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.favorite_button);
    }

    /** What each row of the deal list shows: the filter label, or the business, distance and heart. */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_deal_list_recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A new holder for each position binds rows that are off screen too, so the whole list is
        // read.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            TextView name = (TextView) row.findViewById(R.id.business_name);
            // Rows without business_name are the filter label and are read as the row's own text.
            // Deal rows join the name and the distance, trimmed when no distance is shown, and add
            // a heart when favourited.
            rows.add(name == null ? ((TextView) row).getText().toString() : (name.getText() + " "
                    + ((TextView) row.findViewById(R.id.deal_item_distance)).getText()).trim()
                    + (row.findViewById(R.id.favorite_button).isSelected() ? " \u2665" : ""));
        }
        return rows;
    }

    /** The rows a picker shows. */
    private static List<String> texts(Activity picker) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.fragment_select_neighborhood_recycler);
        List<String> texts = new ArrayList<>();
        // Reads only the laid-out children, so it covers just the rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
