/*
 * Holds the app's deal list and the user's view of it in static state that every caller shares:
 * the last DealsResponse, the current location, the filters, the search text and the sort mode.
 * setResponse and setLocation feed data in and keep each deal's distance current. applyFilters
 * rebuilds visibleDeals from the full list, and the sortBy methods reorder visibleDeals in place;
 * My Stash switches the redeemable-only filter on, and the other modes switch it off if it was on.
 * Filter setters only record their value, so getVisibleDeals reflects them only after
 * applyFilters, or a sort that calls it, has run. getDealsByTag and getDealsByCity build grouped
 * views from the full list.
 */
package com.ixdetor.ile.util;

import android.location.Location;

import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealsResponse;
import com.ixdetor.ile.model.SortMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class DealManager {
    /**
     * Read directly by CompassComparator for the score inputs. It is null until setResponse runs,
     * and until then getDeals yields an empty list.
     */
    static DealsResponse response;

    /**
     * Last value passed to setLocation, possibly null; updateDistances measures from it.
     */
    private static Location location;
    /**
     * Stamped with the current time by updateTimestamp from the setters, filter rebuilds, favorite
     * changes, distance updates and resort.
     */
    private static Date updatedAt;
    /**
     * Starts at COMPASS. Each sortBy method records its mode here so that resort can repeat it.
     */
    private static SortMode sortMode = SortMode.COMPASS;
    /**
     * The filtered, sorted list that callers display. applyFilters and setResponse replace it, and
     * the sorts reorder it in place.
     */
    private static List<Deal> visibleDeals;
    /**
     * An empty list means no filtering of that kind. Tag filters are matched against deal tags,
     * and city filters against getNeighborhood().
     */
    private static List<String> tagFilters;
    private static List<String> cityFilters;
    /**
     * In applyFilters, redeemableOnly keeps only deals whose getFavorite() is true, and
     * favoritesOnly keeps only deals whose isValidToday() is true.
     */
    private static boolean redeemableOnly;
    private static boolean favoritesOnly;
    private static String searchQuery;
    /**
     * Rebuilt from scratch on each getDealsByTag or getDealsByCity call; the TreeMap keeps keys in
     * String order.
     */
    private static TreeMap<String, List<Deal>> dealsByTag;
    private static TreeMap<String, List<Deal>> dealsByCity;

    public static List<Deal> getDeals() {
        // Without a response, each call returns a new empty list, so changes made to it are not
        // kept.
        return response != null ? response.getDeals() : new ArrayList<Deal>();
    }

    private static void updateTimestamp() {
        updatedAt = new Date();
    }

    static {
        // Empty lists and an empty query mean applyFilters keeps every deal until something is
        // set.
        visibleDeals = new ArrayList<Deal>();
        tagFilters = new ArrayList<String>();
        cityFilters = new ArrayList<String>();
        redeemableOnly = false;
        favoritesOnly = false;
        searchQuery = "";
    }

    public static void setResponse(DealsResponse response) {
        DealManager.response = response;
        // The response must not be null. visibleDeals becomes the full list in response order,
        // with no filters or sorting applied, so applyFilters and resort are needed to restore the
        // current view.
        visibleDeals = response.getDeals();
        // Distances need both a response and a location; setLocation covers the case where the
        // location arrives second.
        if (location != null) {
            updateDistances();
        }
        updateTimestamp();
    }

    public static void setLocation(Location location) {
        DealManager.location = location;
        // Setting a null location keeps the old distances, because updateDistances runs only when
        // both values are present.
        if (response != null && location != null) {
            updateDistances();
        }
    }

    public static Location getLocation() {
        return DealManager.location;
    }

    public static Deal getDeal(String dealId) {
        if (getDeals() != null) {
            // Linear scan that returns the first deal whose id equals dealId, or null when none
            // does. Every deal must have a non-null id.
            for (Deal deal : getDeals()) {
                if (deal.getDealId().equals(dealId)) {
                    return deal;
                }
            }
        }

        return null;
    }

    public static void setDealFavorite(String dealId, boolean favorite) {
        // Only the first matching deal changes, and the time is stamped only when a match is
        // found. visibleDeals is not refiltered here.
        for (Deal deal : getDeals()) {
            if (deal.getDealId().equals(dealId)) {
                deal.setFavorite(favorite);
                updateTimestamp();
                break;
            }
        }
    }

    public static void resort() {
        // Repeats the recorded mode's sort. For MYSTASH this also reapplies the filters with
        // redeemable-only switched on.
        switch (sortMode) {
            case COMPASS:
                sortByCompass();
                break;
            case EXPIRING:
                sortByExpiring();
                break;
            case NEARBY:
                sortByNearby();
                break;
            case NEW:
                sortByNewest();
                break;
            case MYSTASH:
                sortByMyStash();
                break;
            // Any other mode leaves the order unchanged, but the time is still stamped below.
            default:
                break;
        }

        updateTimestamp();
    }

    public static void sortByNearby() {
        // My Stash leaves redeemable-only on. Turning it off and refiltering first brings back the
        // deals it hid before the list is reordered. The other three sorts do the same reset.
        if (DealManager.isRedeemableOnly()) {
            DealManager.setRedeemableOnly(false);
            DealManager.applyFilters();
        }
        // Collections.sort is stable, so deals with equal distances keep their previous relative
        // order.
        Collections.sort(getVisibleDeals(), NearbyComparator.getInstance());
        sortMode = SortMode.NEARBY;
    }

    public static void sortByNewest() {
        if (DealManager.isRedeemableOnly()) {
            DealManager.setRedeemableOnly(false);
            DealManager.applyFilters();
        }
        // Latest start time first; see NewestComparator.
        Collections.sort(getVisibleDeals(), NewestComparator.getInstance());
        sortMode = SortMode.NEW;
    }

    public static void sortByExpiring() {
        if (DealManager.isRedeemableOnly()) {
            DealManager.setRedeemableOnly(false);
            DealManager.applyFilters();
        }
        // Soonest expiry first; see ExpiringComparator.
        Collections.sort(getVisibleDeals(), ExpiringComparator.getInstance());
        sortMode = SortMode.EXPIRING;
    }

    public static void sortByCompass() {
        if (DealManager.isRedeemableOnly()) {
            DealManager.setRedeemableOnly(false);
            DealManager.applyFilters();
        }
        Collections.sort(getVisibleDeals(), CompassComparator.getInstance());
        sortMode = SortMode.COMPASS;
    }

    /**
     * My Stash is the only mode that forces redeemable-only on. It then orders by the distance
     * field, nearest first, like Nearby.
     */
    public static void sortByMyStash() {
        // Setting the flag alone changes nothing visible. applyFilters must run before the sort so
        // that the sort orders the reduced list.
        DealManager.setRedeemableOnly(true);
        DealManager.applyFilters();
        Collections.sort(getVisibleDeals(), NearbyComparator.getInstance());
        sortMode = SortMode.MYSTASH;
    }

    public static SortMode getSortMode() {
        return sortMode;
    }

    /**
     * Stores each deal's distance in miles from the current location in its distance field, which
     * NearbyComparator sorts on. Callers must make sure a location is set.
     */
    private static void updateDistances() {
        for (Deal deal : getDeals()) {
            // Every deal in the full list gets a distance, including deals hidden by filters, so a
            // later applyFilters needs no recomputation.
            deal.setDistance(
                    LocationUtils.distanceMiles(location, deal)
            );
        }

        updateTimestamp();
    }




    public static TreeMap<String, List<Deal>> getDealsByTag() {
        // Only the city filter applies here, and a deal with three tags lands in three lists. For
        // example, city filter [Downtown] and a Downtown deal tagged [food, drinks] give
        // {drinks=[deal], food=[deal]}.
        dealsByTag = new TreeMap<String, List<Deal>>();
        for (final Deal deal : DealManager.getDeals()) {
            if (DealManager.getCityFilters().size() == 0 ||
                    (DealManager.getCityFilters().size() > 0 && DealManager.getCityFilters().contains(deal.getNeighborhood()))) {
                for (String tag : deal.getTags()) {
                    if (!dealsByTag.containsKey(tag)) {
                        dealsByTag.put(tag, new ArrayList<Deal>());
                    }

                    // add the deal to the current tag
                    dealsByTag.get(tag).add(deal);
                }
            }
        }

        return dealsByTag;
    }

    /**
     * Mirror of getDealsByTag: only the tag filter applies, and deals are grouped by
     * getNeighborhood(), which is also what the city filter matches.
     */
    public static TreeMap<String, List<Deal>> getDealsByCity() {
        dealsByCity = new TreeMap<String, List<Deal>>();
        for (final Deal deal : DealManager.getDeals()) {
            boolean skip = false;
            if (DealManager.getTagFilters().size() != 0) {
                // keep the deal only if it carries at least one of the filter tags
                skip = true;
                for (String tag : DealManager.getTagFilters()) {
                    if (deal.getTags().contains(tag)) {
                        skip = false;
                        break;
                    }
                }
            }

            if (!skip) {
                // Each kept deal needs a non-null neighborhood, because a natural-order TreeMap
                // rejects null keys.
                if (!dealsByCity.containsKey(deal.getNeighborhood())) {
                    dealsByCity.put(deal.getNeighborhood(), new ArrayList<Deal>());
                }

                dealsByCity.get(deal.getNeighborhood()).add(deal);
            }
        }

        return dealsByCity;
    }

    public static void setRedeemableOnly(boolean redeemableOnly) {
        // Only records the flag; visibleDeals changes on the next applyFilters.
        updateTimestamp();
        DealManager.redeemableOnly = redeemableOnly;
    }

    public static boolean isRedeemableOnly() {
        return redeemableOnly;
    }

    public static List<Deal> getVisibleDeals() {
        if (visibleDeals == null) {
            applyFilters();
        }
        // Returns the live list, not a copy, so a caller that sorts or edits it changes the view
        // held here.
        return visibleDeals;
    }

    public static List<String> getTagFilters() {
        return tagFilters;
    }

    public static void addTagFilter(String s) {
        updateTimestamp();
        // Duplicates are allowed. A new filter takes effect only on the next applyFilters, and the
        // same holds for addCityFilter.
        tagFilters.add(s);
    }

    public static List<String> getCityFilters() {
        return cityFilters;
    }

    public static void addCityFilter(String s) {
        updateTimestamp();
        cityFilters.add(s);
    }

    public static void applyFilters() {
        // Starts from a copy of the full list and removes each deal that fails a check, in this
        // order: redeemable-only, favorites-only, city, tag, then search. The first three checks
        // skip the rest once they remove a deal.
        visibleDeals = new ArrayList<Deal>(getDeals());
        for (Deal deal : getDeals()) {
            if (redeemableOnly && !deal.getFavorite()) {
                visibleDeals.remove(deal);
                continue;
            }

            if (favoritesOnly && !deal.isValidToday()) {
                visibleDeals.remove(deal);
                continue;
            }

            if (cityFilters.size() > 0 && !cityFilters.contains(deal.getNeighborhood())) {
                visibleDeals.remove(deal);
                continue;
            }

            // see if we hit on tagFilters
            if (tagFilters.size() > 0) {
                boolean hit = false;
                // Any one shared tag keeps the deal; for example, filters [food] and tags [drinks,
                // food] give a hit. A miss has no continue, so the search test below still runs,
                // and its remove then finds nothing to take out.
                for (String tag : deal.getTags()) {
                    if (tagFilters.contains(tag)) {
                        hit = true;
                    }
                }

                if (!hit) {
                    visibleDeals.remove(deal);
                }
            }

            // An empty query matches everything. Otherwise the query must appear, ignoring case,
            // in the deal's business name or neighborhood.
            boolean hit = false;
            // see if there is any search query
            if (searchQuery.length() == 0) {
                hit = true;
            }
            // see if match on business name
            if (searchQuery.length() > 0 && deal.getBusinessName().toLowerCase().contains(searchQuery.toLowerCase())) {
                hit = true;
            }
            // see if match on neighborhood
            if (searchQuery.length() > 0 && deal.getNeighborhood().toLowerCase().contains(searchQuery.toLowerCase())) {
                hit = true;
            }

            if (!hit) {
                visibleDeals.remove(deal);
            }
        }

        updateTimestamp();
    }

    public static void setSearchQuery(String text) {
        updateTimestamp();
        // Stored as given and applied on the next applyFilters. The text must not be null, because
        // applyFilters calls length() on it.
        searchQuery = text;
    }

    public static String getSearchQuery() {
        return searchQuery;
    }

    public static void clearFilters() {
        // Resets both flags and both filter lists but keeps searchQuery. The rebuilt list comes
        // back in full-list order, so resort is needed to reapply the current sort.
        redeemableOnly = false;
        favoritesOnly = false;

        cityFilters.clear();
        tagFilters.clear();
        applyFilters();
        updateTimestamp();
    }

    public static void clearTagFilters() {
        // The city filters, the flags and the query stay in force. The order resets as it does in
        // clearFilters.
        tagFilters.clear();
        applyFilters();
        updateTimestamp();
    }

    public static void clearCityFilters() {
        cityFilters.clear();
        applyFilters();
        updateTimestamp();
    }

    /**
     * Ascending by distance, which updateDistances fills with miles, so the nearest deals come
     * first. Explicit comparisons keep the result at -1, 0 or 1, and a NaN distance compares equal
     * to everything.
     */
    private static class NearbyComparator implements Comparator {
        private static NearbyComparator instance;

        private NearbyComparator() {
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareDistance((Deal) o, (Deal) o1);
        }

        public static NearbyComparator getInstance() {
            if (instance == null) {
                instance = new NearbyComparator();
            }
            return instance;
        }

        public int compareDistance(Deal deal1, Deal deal2) {
            // For example, distances 2.5 and 0.8 give 1, so the 0.8-mile deal sorts first.
            if (deal1.getDistance() > deal2.getDistance()) {
                return 1;
            } else if (deal2.getDistance() > deal1.getDistance()) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Ascending by getExpiresAt(), so the soonest expiry comes first. Equal values compare as 0
     * and keep their order under the stable sort.
     */
    private static class ExpiringComparator implements Comparator {
        private static ExpiringComparator instance;

        private ExpiringComparator() {
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareExpiration((Deal) o, (Deal) o1);
        }

        public static ExpiringComparator getInstance() {
            if (instance == null) {
                instance = new ExpiringComparator();
            }
            return instance;
        }

        public int compareExpiration(Deal deal1, Deal deal2) {
            if (deal1.getExpiresAt() > deal2.getExpiresAt()) {
                return 1;
            } else if (deal2.getExpiresAt() > deal1.getExpiresAt()) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Descending by getStartTime(): the comparisons are reversed, so a start time of 200 sorts
     * before 100.
     */
    private static class NewestComparator implements Comparator {
        private static NewestComparator instance;

        private NewestComparator() {
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareNewest((Deal) o, (Deal) o1);
        }

        public static NewestComparator getInstance() {
            if (instance == null) {
                instance = new NewestComparator();
            }
            return instance;
        }

        public int compareNewest(Deal deal1, Deal deal2) {
            if (deal1.getStartTime() < deal2.getStartTime()) {
                return 1;
            } else if (deal1.getStartTime() > deal2.getStartTime()) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Ascending by computeScore. This needs a non-null response, because the score reads its
     * rank weights, nearby weight and deal count. Each comparison recomputes both scores.
     */
    private static class CompassComparator implements Comparator {
        private static CompassComparator instance;

        private CompassComparator() {
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareScore((Deal) o, (Deal) o1);
        }

        public static CompassComparator getInstance() {
            if (instance == null) {
                instance = new CompassComparator();
            }
            return instance;
        }

        public int compareScore(Deal deal1, Deal deal2) {
            // Both scores use the size of the full deal list, not of visibleDeals, so filtering
            // does not change a deal's score.
            double score1 = deal1.computeScore(response.getRankWeights(), response.getNearbyWeight(), DealManager.response.getDeals().size());
            double score2 = deal2.computeScore(response.getRankWeights(), response.getNearbyWeight(), DealManager.response.getDeals().size());

            if (score1 > score2) {
                return 1;
            } else if (score2 > score1) {
                return -1;
            } else {
                return 0;
            }
        }

    }
}
