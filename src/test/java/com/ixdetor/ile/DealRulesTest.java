/*
 * Checks the rules the deal list rests on, using three hand-built deals: DealManager's groupings,
 * filters, search and sort modes, and the expiry label, day validity, score, equality and nearness
 * of a Deal. DealManager keeps its location, query, filters and response in static state, so the
 * @Before method resets each one and then sets the response. Every test therefore starts with all
 * three deals visible as "abc". The ids helper joins deal ids in order, so each assertion checks
 * order as well as membership.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetor.ile.adapter.DealsAdapter;
import com.ixdetor.ile.model.DayTimeData;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealsResponse;
import com.ixdetor.ile.model.Restriction;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.LocationUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

/** The rules the deal list rests on: DealManager's filters and sorts, Deal's labels and score. */
public class DealRulesTest extends AppTest {
    /**
     * Start, expiry and distance run a 300/3000/2.0, b 100/1000/0.5, c 200/2000/1.0, so each sort
     * gives a distinct order.
     */
    private Deal a;
    private Deal b;
    private Deal c;

    @Before
    public void deals() {
        a = deal("a", "Grill House", "Midtown", 300, 3000, 2.0, "Food", "Drinks");
        b = deal("b", "Bean Bar", "Inman Park", 100, 1000, 0.5, "Coffee", "Food");
        c = deal("c", "Taco Stand", "Old Ward", 200, 2000, 1.0, "Late Night");
        a.setFavorite(true);
        c.setFavorite(true);
        DealsResponse response = new DealsResponse();
        for (Deal deal : Arrays.asList(a, b, c)) {
            response.addDeal(deal);
        }
        response.setRankWeights(new float[] {1, 1});
        // Reset before setResponse, so no test inherits another's location, query, filters or
        // redeemable-only flag.
        DealManager.setLocation(null);
        DealManager.setSearchQuery("");
        DealManager.clearFilters();
        DealManager.setResponse(response);
    }

    @Test
    public void groupingsByTagFollowCityFilterAndByCityFollowTagFilter() {
        // Tag keys come back sorted; Food holds a and b in list order.
        assertEquals(Arrays.asList("Coffee", "Drinks", "Food", "Late Night"),
                new ArrayList<>(DealManager.getDealsByTag().keySet()));
        assertEquals("ab", ids(DealManager.getDealsByTag().get("Food")));
        assertEquals(Arrays.asList("Inman Park", "Midtown", "Old Ward"),
                new ArrayList<>(DealManager.getDealsByCity().keySet()));

        // "Midtown" is a's neighbourhood, so only a's tags remain.
        DealManager.addCityFilter("Midtown");
        assertEquals(Arrays.asList("Drinks", "Food"), new ArrayList<>(DealManager.getDealsByTag().keySet()));
        assertEquals("a", ids(DealManager.getDealsByTag().get("Food")));
        // The city filter doesn't narrow the neighbourhood list; the tag filter does.
        DealManager.addTagFilter("Food");
        // With Food chosen, only a's and b's neighbourhoods remain.
        assertEquals(Arrays.asList("Inman Park", "Midtown"), new ArrayList<>(DealManager.getDealsByCity().keySet()));
    }

    @Test
    public void applyFiltersByTagCitySearchAndRedeemableOnly() {
        // Filters take effect only on applyFilters; a tag filter and a neighbourhood filter must
        // both match, so Food plus Inman Park leaves b.
        DealManager.addTagFilter("Food");
        DealManager.applyFilters();
        assertEquals("ab", ids(DealManager.getVisibleDeals()));
        DealManager.addCityFilter("Inman Park");
        DealManager.applyFilters();
        assertEquals("b", ids(DealManager.getVisibleDeals()));

        DealManager.clearFilters();
        // clearFilters brings the full list back without a call to applyFilters.
        assertEquals("abc", ids(DealManager.getVisibleDeals()));
        // Search ignores case and matches the neighbourhood ("Old Ward") as well as the business
        // name ("Grill House").
        DealManager.setSearchQuery("WARD");
        DealManager.applyFilters();
        assertEquals("c", ids(DealManager.getVisibleDeals()));
        DealManager.setSearchQuery("grill");
        DealManager.applyFilters();
        assertEquals("a", ids(DealManager.getVisibleDeals()));

        DealManager.setSearchQuery("");
        DealManager.setRedeemableOnly(true);
        DealManager.applyFilters();
        assertEquals("ac", ids(DealManager.getVisibleDeals()));

        // clearFilters drops the filters and redeemable-only but keeps the query.
        DealManager.setSearchQuery("bar");
        DealManager.addTagFilter("Drinks");
        DealManager.clearFilters();
        assertEquals("bar", DealManager.getSearchQuery());
        assertTrue(DealManager.getTagFilters().isEmpty());
        assertFalse(DealManager.isRedeemableOnly());
        // The kept query "bar" still applies after clearing, matching only "Bean Bar".
        assertEquals("b", ids(DealManager.getVisibleDeals()));
    }

    @Test
    public void eachSortOrdersAndResortKeepsTheLastMode() {
        // Nearby orders by distance (0.5, 1.0, 2.0), newest by start time descending (300, 200,
        // 100), and expiring by expiry ascending (1000, 2000, 3000).
        DealManager.sortByNearby();
        assertEquals("bca", ids(DealManager.getVisibleDeals()));
        DealManager.sortByNewest();
        assertEquals("acb", ids(DealManager.getVisibleDeals()));
        DealManager.sortByExpiring();
        assertEquals("bca", ids(DealManager.getVisibleDeals()));
        DealManager.applyFilters();
        // resort after applyFilters keeps expiring, the last mode chosen.
        DealManager.resort();
        assertEquals("bca", ids(DealManager.getVisibleDeals()));

        // My stash: favourites only, nearest first; another sort brings back the rest.
        DealManager.sortByMyStash();
        assertEquals("ca", ids(DealManager.getVisibleDeals()));
        DealManager.sortByNewest();
        assertEquals("acb", ids(DealManager.getVisibleDeals()));

        // Scores with weights over the 3 deals and distances over 0 + 1 + 1: a 0.67, b 1.5, c 0 + 2.
        a.setWeights(new int[] {4, 0});
        b.setWeights(new int[] {9, 0});
        c.setWeights(new int[] {0, 0});
        c.setRedeemed(true);
        // The order abc follows the scores named above, rising from 0.67 to 2.
        DealManager.sortByCompass();
        assertEquals("abc", ids(DealManager.getVisibleDeals()));
    }

    @Test
    public void expiryLabelByWholeDaysLeft() {
        // Expiry times are epoch seconds, so "now" is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // Whole days left are counted by rounding down: 86400 - 60 seconds is day 0, and +60 is
        // day 1; a past expiry still reads TODAY.
        assertEquals("EXPIRES TODAY", expiring(now - 100));
        assertEquals("EXPIRES TODAY", expiring(now + 86400 - 60));
        assertEquals("EXPIRES TOMORROW", expiring(now + 86400 + 60));
        assertEquals("EXPIRES TOMORROW", expiring(now + 2 * 86400 - 60));
        assertEquals("EXPIRING IN 2 DAYS", expiring(now + 2 * 86400 + 60));
        assertEquals("EXPIRING IN 10 DAYS", expiring(now + 10 * 86400 + 60));
    }

    @Test
    public void validTodayWithinRestrictionDays() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        Deal deal = new Deal();
        // Restrictions that are null or empty leave the deal valid every day.
        assertTrue(deal.isValidToday());
        deal.setRestrictions(new ArrayList<Restriction>());
        assertTrue(deal.isValidToday());

        // One restriction: from its start day to its end day.
        deal.setRestrictions(Arrays.asList(restriction(today, today + 1)));
        assertTrue(deal.isValidToday());
        deal.setRestrictions(Arrays.asList(restriction(today - 1, today)));
        assertTrue(deal.isValidToday());
        deal.setRestrictions(Arrays.asList(restriction(today + 1, today + 2)));
        assertFalse(deal.isValidToday());

        // Several: from the first one's start day to the last one's end day.
        deal.setRestrictions(Arrays.asList(restriction(today, today + 1), restriction(today - 1, today)));
        // The first restriction starts today and the last ends today, so it holds, whatever lies
        // in between.
        assertTrue(deal.isValidToday());
        deal.setRestrictions(Arrays.asList(restriction(today - 2, today - 2), restriction(today - 1, today - 1),
                restriction(today, today)));
        assertTrue(deal.isValidToday());
        deal.setRestrictions(Arrays.asList(restriction(today + 1, today + 1), restriction(today + 1, today + 2)));
        // Not valid when the first start is tomorrow, nor below when the last end was yesterday.
        assertFalse(deal.isValidToday());
        deal.setRestrictions(Arrays.asList(restriction(today - 2, today - 2), restriction(today - 1, today - 1)));
        assertFalse(deal.isValidToday());
    }

    @Test
    public void scoreWeighsNormalizedRankWeightsCachesAndBoostsRedeemed() {
        Deal deal = new Deal();
        deal.setWeights(new int[] {10, 7});
        // (10 / 5) * 3 / (2 + 3 + 1) + (7 / 5) * 1 / 6, with 7 / 5 = 1.4.
        assertEquals(1.0 + 1.4 / 6, deal.computeScore(new float[] {3, 1}, 2, 5), 1e-5);
        // Different arguments give the same value, because the first result is cached.
        assertEquals(1.0 + 1.4 / 6, deal.computeScore(new float[] {1, 1}, 0, 1), 1e-5);

        Deal redeemed = new Deal();
        redeemed.setWeights(new int[] {10, 7});
        redeemed.setRedeemed(true);
        // Redeeming adds 2 to the same score: 3.0 against 1.0.
        assertEquals(3.0 + 1.4 / 6, redeemed.computeScore(new float[] {3, 1}, 2, 5), 1e-5);

        // A zero score isn't cached.
        Deal zero = new Deal();
        zero.setWeights(new int[] {0});
        assertEquals(0, zero.computeScore(new float[] {1}, 0, 1), 0);
        zero.setWeights(new int[] {4});
        // Weight 4 with the single rank weight 1 gives 4; the zero before it was recomputed, not
        // reused.
        assertEquals(4, zero.computeScore(new float[] {1}, 0, 1), 1e-5);
    }

    @Test
    public void filterLabelRowLeadsOnlyWhileFiltered() {
        // Without a filter every row is a deal row of view type 1, and each item id is the hash of
        // its deal id.
        DealsAdapter adapter = new DealsAdapter(app(), Arrays.asList(a, b), true);
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals("a".hashCode(), adapter.getItemId(0));
        assertEquals("Grill House 2.00 mi", row(adapter, 0));

        // A filter adds a label row of type 0 at the top, moving every deal down one position.
        adapter.setFilter("Food");
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals("Filter: Food", row(adapter, 0));
        assertEquals("Grill House 2.00 mi", row(adapter, 1));
        assertEquals("b".hashCode(), adapter.getItemId(2));

        // A reused row shows no earlier deal's distance.
        b.setDistance(0);
        // The parent is themed with the app style so the row layout inflates as it does on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(
                new FrameLayout(new ContextThemeWrapper(app(), R.style.AppTheme)), 1);
        adapter.bindViewHolder(holder, 1);
        // The same holder is bound to a (2.00 mi) and then to b, so the empty text shows the old
        // distance was cleared.
        adapter.bindViewHolder(holder, 2);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.deal_item_distance)).getText().toString());
    }

    @Test
    public void dealsAreEqualByIdAlone() {
        // The twin differs in everything but the id.
        Deal twin = deal("a", "Other Grill", "Old Ward", 0, 0, 0);
        assertEquals(a, twin);
        assertFalse(a.equals(b));
        assertFalse(a.equals(null));
        assertFalse(a.equals("a"));
        // The set keeps one of the two, so hashCode agrees with equals.
        assertEquals(1, new HashSet<>(Arrays.asList(a, twin)).size());
    }

    @Test
    public void nearbyWithinTenMiles() {
        Deal deal = new Deal();
        deal.setLatitude(33.75f);
        deal.setLongitude(-84.39f);
        // Without a location nothing counts as nearby.
        assertFalse(LocationUtils.isNearby(null, deal));
        assertTrue(LocationUtils.isNearby(at(33.75 + 0.14), deal));   // about 9.7 miles
        assertFalse(LocationUtils.isNearby(at(33.75 + 0.15), deal));  // about 10.4 miles
    }

    private static Deal deal(String id, String business, String hood, long start, long expires,
                             double miles, String... tags) {
        // Discount and type are fixed, so only the arguments vary between deals.
        Deal deal = new Deal();
        deal.setDealId(id);
        deal.setBusinessName(business);
        deal.setNeighborhood(hood);
        deal.setStartTime(start);
        deal.setExpiresAt(expires);
        deal.setDistance(miles);
        deal.setDiscount("10%");
        deal.setType("standard");
        for (String tag : tags) {
            deal.addTag(tag);
        }
        return deal;
    }

    private static String expiring(long at) {
        Deal deal = new Deal();
        deal.setExpiresAt(at);
        return deal.getExpiryLabel();
    }

    private static Restriction restriction(int startDay, int endDay) {
        Restriction restriction = new Restriction();
        restriction.setStart(new DayTimeData());
        restriction.getStart().setDay(startDay);
        restriction.setEnd(new DayTimeData());
        restriction.getEnd().setDay(endDay);
        return restriction;
    }

    /**
     * The longitude matches the deal's, so the distance comes from the latitude difference alone.
     */
    private static Location at(double latitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(-84.39);
        return location;
    }

    private static String ids(Collection<Deal> deals) {
        StringBuilder ids = new StringBuilder();
        for (Deal deal : deals) {
            ids.append(deal.getDealId());
        }
        return ids.toString();
    }

    /** What the adapter's row shows: the filter label, or the business and its distance. */
    private static String row(DealsAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(
                new FrameLayout(new ContextThemeWrapper(app(), R.style.AppTheme)), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        TextView name = (TextView) holder.itemView.findViewById(R.id.business_name);
        return name == null ? ((TextView) holder.itemView).getText().toString()
                : name.getText() + " " + ((TextView) holder.itemView.findViewById(R.id.deal_item_distance)).getText();
    }
}
