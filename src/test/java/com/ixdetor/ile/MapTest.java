/*
 * Drives the deal list through a search for Midtown, opens the map from the drawer, and checks the
 * markers, the camera and the info-window tap. Each screen is built from the intent the previous
 * one started, so the activities are created in order: list, then map, then deal detail.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ixdetor.ile.controller.DealDetailActivity;
import com.ixdetor.ile.controller.DealListActivity;
import com.ixdetor.ile.controller.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.stream.Collectors;

/** Job 16: the map of the deals. */
public class MapTest extends AppTest {

    @Test
    public void mapShowsTheVisibleDeals() throws Exception {
        // Searched for Midtown, then the map from the drawer.
        DealListActivity list = DealDetailTest.showDeals(
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Midtown"));
        list.onNavigationItemSelected(((NavigationView) list.findViewById(R.id.activity_drawer_navigation))
                .getMenu().findItem(R.id.drawer_map));
        // Robolectric does not launch a started activity, so the intent is taken from the list's
        // shadow and the map screen is built from it by hand; this is how its extras reach
        // MapActivity.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        Activity mapScreen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        GoogleMap map = ((MapView) mapScreen.findViewById(R.id.fragment_map)).getMap();

        // Markers appear asynchronously, so they are read only after at least one exists. The size
        // check after the set check catches duplicate titles, which the set would merge.
        waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals(Set.of("Peachtree Grill", "Midtown Tap"),
                map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toSet()));
        assertEquals(2, map.getMarkers().size());

        // Moving the device location must recentre the camera on that point at zoom 14. The 1e-6
        // delta allows for double rounding, while the zoom must match exactly.
        DealDetailTest.moveTo(33.7700, -84.3700);
        assertEquals(33.7700, map.getCamera().target.latitude, 1e-6);
        assertEquals(-84.3700, map.getCamera().target.longitude, 1e-6);
        assertEquals(14, map.getCamera().zoom, 0);

        Marker tap = map.getMarkers().stream().filter(m -> m.getTitle().equals("Midtown Tap")).findFirst().get();
        assertEquals("A free drink on your next visit", tap.getSnippet());
        // Tapping the info window must start the detail screen for that marker's deal, which ties
        // the Midtown Tap marker to deal d104.
        map.performInfoWindowClick(tap);
        Intent detail = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d104", detail.getStringExtra("dealId"));
    }
}
