/*
 * Opens each screen reached from the drawer and the settings page under Robolectric, and checks
 * what it loads, shows or starts. Web screens are checked through the shadow of their WebView,
 * settings through its column of buttons, and the drawer through its menu and its on-screen rows.
 * Started activities never launch on their own, so each helper takes the next started intent from
 * a shadow and builds the target activity from it. The city and email stored through
 * SharedPrefsUtils before a screen is built decide the URLs, texts and lists it shows.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdetor.ile.controller.ArticlesActivity;
import com.ixdetor.ile.controller.CuisineActivity;
import com.ixdetor.ile.controller.DealListActivity;
import com.ixdetor.ile.controller.ExperiencesActivity;
import com.ixdetor.ile.controller.HappeningsActivity;
import com.ixdetor.ile.controller.MapActivity;
import com.ixdetor.ile.controller.NeighborhoodActivity;
import com.ixdetor.ile.controller.SelectCityActivity;
import com.ixdetor.ile.controller.SettingsActivity;
import com.ixdetor.ile.controller.ShoppeActivity;
import com.ixdetor.ile.ui.CuriositiesActivity;
import com.ixdetor.ile.ui.LicensesActivity;
import com.ixdetor.ile.ui.SettingsChangeSubscriptionsActivity;
import com.ixdetor.ile.ui.WebBrowserActivity;
import com.ixdetor.ile.util.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The screens the drawer and settings lead to: web pages, settings, drawer, curiosities, licences. */
public class ScreensTest extends AppTest {

    @Test
    public void webScreensLoadTheirPagesInTheApp() {
        // City id 2 and the lowercase third argument feed the URLs below. The third argument goes
        // into the Experiences path, and the id into the city_id query of Happenings and Articles.
        SharedPrefsUtils.setCity(2, "Nashville", "nashville");
        assertEquals("http://site.example?signup=0", page(ShoppeActivity.class, true));
        assertEquals("http://handpicked.example/nashville/hand-picked?is_app_request=true",
                page(ExperiencesActivity.class, true));
        assertEquals("http://m.cityguide.example/views/happenings?city_id=2", page(HappeningsActivity.class, false));
        assertEquals("https://m.service.example/views/articles?city_id=2", page(ArticlesActivity.class, false));
    }

    /** The page the screen loads; a tapped link stays in its web view where the screen says so. */
    private static String page(Class<? extends Activity> screen, boolean linksInside) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        // Read before the link check below, which replaces the last loaded URL; setup() has
        // already brought the activity to resumed, so its page has been requested.
        String url = web.getLastLoadedUrl();
        // Screens that keep links inside must have a client that claims the tapped link and loads
        // it in the same view. The other screens set no client at all.
        if (linksInside) {
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://link.example/a"));
            assertEquals("http://link.example/a", web.getLastLoadedUrl());
        } else {
            assertNull(web.getWebViewClient());
        }
        return url;
    }

    @Test
    public void settingsShowAndChangeTheAccount() throws Exception {
        SharedPrefsUtils.setEmail("pat@mail.example");
        SharedPrefsUtils.setCity(1, "Atlanta", "Atlanta");
        // Until a subscription city is picked, the account and its button hold the picked city.
        Robolectric.buildActivity(DealListActivity.class).setup();
        // The uid exists only once the account is registered in the background, hence the wait.
        // The account city is "1" from setCity because no subscription city has been picked yet.
        waitFor(() -> SharedPrefsUtils.getUid() != null);
        assertEquals("1", api.account(SharedPrefsUtils.getUid()).get("city"));
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // The first three buttons, in order: the picked city, the subscription city (which still
        // mirrors it), and the email.
        assertEquals(Arrays.asList("Atlanta", "Atlanta", "pat@mail.example"), texts(settings, 3));

        settings.findViewById(R.id.settings_menu_switch_city_button).performClick();
        pickCity(settings, SelectCityActivity.class, "Nashville");
        settings.findViewById(R.id.settings_menu_city_subscription_button).performClick();
        pickCity(settings, SettingsChangeSubscriptionsActivity.class, "Charlotte");
        // Pausing and resuming makes the page show the stored values again, so the buttons then
        // read Nashville for the city and Charlotte for the subscription.
        controller.pause().resume();
        assertEquals(Arrays.asList("Nashville", "Charlotte"), texts(settings, 2));

        // The page buttons open the in-app browser on their pages.
        String[] pages = {"http://site.example/nashville/howitworks", "http://site.example/about",
                "http://site.example/faq", "http://site.example/privacy"};
        int[] buttons = {R.string.how_it_works, R.string.about_us, R.string.faq, R.string.privacy_policy};
        // pages and buttons are parallel arrays. Each labelled button must start an intent that
        // WebBrowserActivity loads as exactly that URL. The how-it-works page carries the switched
        // city, nashville.
        for (int i = 0; i < pages.length; i++) {
            tap(settings, buttons[i]);
            Intent page = shadowOf(settings).getNextStartedActivity();
            WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
            assertEquals(pages[i], shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        tap(settings, R.string.report_bug);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The report-bug button starts a chooser, so the mail intent sits in its EXTRA_INTENT
        // extra and carries the address as the first array element.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** The texts of the first buttons of the settings page. */
    private static List<String> texts(Activity settings, int count) {
        // All the settings buttons share the email button's parent, so they are read from it by
        // index. count must not exceed the number of children, and each child read must be a
        // TextView.
        ViewGroup buttons = (ViewGroup) settings.findViewById(R.id.settings_menu_email_button).getParent();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void tap(Activity settings, int label) {
        ViewGroup buttons = (ViewGroup) settings.findViewById(R.id.settings_menu_email_button).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            // Buttons are matched by their label text, so their order does not matter; a label
            // with no button fails the test.
            if (button.getText().toString().equals(settings.getString(label))) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + settings.getString(label));
    }

    /** Opens the city list the settings started and taps the city. */
    private static void pickCity(Activity settings, Class<? extends Activity> list, String city)
            throws InterruptedException {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(list.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(list, intent).setup().get();
        RecyclerView cities = (RecyclerView) picker.findViewById(R.id.fragment_select_city_recycler);
        // The city list fills asynchronously, so the loop waits for all three rows. Every row
        // whose text equals the city is clicked, and the pick must finish the picker.
        waitFor(() -> cities.getChildCount() == 3);
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (((TextView) cities.getChildAt(i).findViewById(R.id.item_city_text)).getText().equals(city)) {
                cities.getChildAt(i).performClick();
            }
        }
        assertTrue(picker.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        SharedPrefsUtils.setEmail("pat@mail.example");
        SharedPrefsUtils.setCity(1, "Atlanta", "Atlanta");
        ActivityController<DealListActivity> controller = Robolectric.buildActivity(DealListActivity.class).setup();
        DealListActivity list = controller.get();
        Menu menu = ((NavigationView) list.findViewById(R.id.activity_drawer_navigation)).getMenu();
        // The deal list is the checked item on this screen. Selecting it again returns false and
        // starts nothing.
        assertTrue(menu.findItem(R.id.drawer_deal_list).isChecked());
        // The checked item starts nothing.
        assertFalse(menu.performIdentifierAction(R.id.drawer_deal_list, 0));
        assertNull(shadowOf(list).getNextStartedActivity());

        int[] items = {R.id.drawer_shoppe, R.id.drawer_experiences, R.id.drawer_happenings,
                R.id.drawer_articles, R.id.drawer_options, R.id.drawer_map};
        Class<?>[] screens = {ShoppeActivity.class, ExperiencesActivity.class, HappeningsActivity.class,
                ArticlesActivity.class, SettingsActivity.class, MapActivity.class};
        // items and screens are parallel arrays. Each selection must return true and start its
        // screen with the menu item id in the MenuItem extra.
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.performIdentifierAction(items[i], 0));
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(items[i], started.getIntExtra("MenuItem", 0));
        }

        // A tapped row stays checked in this drawer; back here, Map can be opened again.
        NavigationView nav = (NavigationView) list.findViewById(R.id.activity_drawer_navigation);
        // Two taps, with the activity taken through stop and restart between them, so the Map row
        // must still start the map on the second tap even though it stays checked.
        for (int i = 0; i < 2; i++) {
            tapRow(nav, R.id.drawer_map);
            assertEquals(MapActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            controller.pause().stop().restart().start().resume();
        }

        // The deal lists come back to this screen with their item checked, titled or with their picker.
        int[] lists = {R.id.drawer_new, R.id.drawer_my_stash, R.id.drawer_deal_list,
                R.id.drawer_neighborhood, R.id.drawer_cuisinetype};
        Object[] shown = {R.string.plus, R.string.mystash, R.string.deal_list_title,
                NeighborhoodActivity.class, CuisineActivity.class};
        // The first three lists show on this screen, so newIntent delivers the started intent and
        // the title is compared. The last two start a picker, whose class is compared instead. In
        // every case, the item must be checked afterwards.
        for (int i = 0; i < lists.length; i++) {
            assertTrue(menu.performIdentifierAction(lists[i], 0));
            controller.newIntent(shadowOf(list).getNextStartedActivity());
            assertTrue(menu.findItem(lists[i]).isChecked());
            assertEquals(shown[i] instanceof Class ? ((Class<?>) shown[i]).getName() : list.getString((Integer) shown[i]),
                    i < 3 ? list.getTitle().toString() : shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Taps the item's row in the drawer, as a finger does. */
    private static void tapRow(NavigationView nav, int itemId) {
        // The NavigationView's first child is the RecyclerView of rows. Only rows that are
        // MenuView.ItemView carry a menu item, and only rows currently laid out are children; an
        // id with no such row fails the test.
        RecyclerView rows = (RecyclerView) nav.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof MenuView.ItemView && ((MenuView.ItemView) row).getItemData().getItemId() == itemId) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + itemId);
    }

    @Test
    public void curiositiesFillThePager() throws Exception {
        SharedPrefsUtils.setCity(1, "Atlanta", "Atlanta");
        CuriositiesActivity activity = Robolectric.buildActivity(CuriositiesActivity.class).setup().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.curiosities_workspace);
        // The pager fills after loading, so the wait is for three pages. Their texts go into a set
        // because their order is not checked.
        waitFor(() -> pager.getChildCount() == 3);
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.curiosity_text)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Atlanta's first streetcar line opened in 1871.",
                "Peachtree appears in the names of over 70 Atlanta streets.",
                "The Atlanta BeltLine loops 22 miles around the city centre.")), shown);
    }

    @Test
    public void licencesShowTheirText() {
        LicensesActivity activity = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        // The first child of the content frame is the screen's layout, and its first child holds
        // the licence text; only a substring is checked.
        View text = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) ((ViewGroup) text).getChildAt(0)).getText().toString()
                .contains("Licensed under the Apache License, Version 2.0"));
    }
}
