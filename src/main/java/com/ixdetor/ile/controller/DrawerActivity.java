/*
 * Base screen with a toolbar, a navigation drawer and one content fragment that a subclass
 * supplies through createFragment. onCreate builds the layout, installs the fragment, wires up the
 * toggle and drawer menu, and finally hands the launching intent to onNewIntent. That way the
 * first launch and later intents follow the same path. A drawer tap starts the chosen screen with
 * the tapped item's id in the "MenuItem" extra, and that screen's onNewIntent uses the extra to
 * check its own item.
 */
package com.ixdetor.ile.controller;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixdetor.ile.R;

public abstract class DrawerActivity extends IxdetorActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Id of the drawer item that belongs to this screen, taken from the "MenuItem" extra or
     * otherwise from the first menu item.
     */
    private int checkedItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_drawer);

        toolbar = (Toolbar) findViewById(R.id.activity_drawer_toolbar);
        // The toolbar becomes the action bar before getSupportActionBar is used further down.
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // createFragment is called here, ahead of the onNewIntent call at the end of onCreate, so
        // subclass fields it sets are ready by then; committed now, so the fragment is attached then too.
        fragmentTransaction.replace(R.id.activity_drawer_content_fragment, createFragment()).commitNow();

        // The toggle links the toolbar's drawer icon to opening and closing the drawer; the two
        // strings are accessibility descriptions of those actions.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Sets the icon to match the drawer's current state; onPostCreate repeats this after any
        // restored state is applied.
        drawerToggle.syncState();

        Resources resources = getResources();
        ColorStateList colorStateList = resources.getColorStateList(R.color.menu_item);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and then attached to the navigation view as its
        // header.
        View headerView = inflater.inflate(R.layout.drawer_header, null);

        navigationView = (NavigationView) findViewById(R.id.activity_drawer_navigation);
        navigationView.addHeaderView(headerView);
        // Text and icons share one color list, so a checked item changes both together.
        navigationView.setItemTextColor(colorStateList);
        navigationView.setItemIconTintList(colorStateList);
        navigationView.setNavigationItemSelectedListener(this);

        TextView appVersionLabel = (TextView) headerView.findViewById(R.id.app_version_label);
        appVersionLabel.setText("3.12");

        // Must stay after navigationView is assigned, because onNewIntent reads its menu.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent without the extra, such as one not built from a drawer tap, falls back to the
        // first menu item's id. The id is then expected to be found in the menu.
        checkedItemId = intent.getIntExtra("MenuItem",
                                               navigationView.getMenu().getItem(0).getItemId());
        navigationView.getMenu().findItem(checkedItemId).setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer checks the item tapped on this screen; check this screen's own item again.
        navigationView.setCheckedItem(checkedItemId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to the toggle so it can update its icon.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        boolean handled = false;
        // Tapping the item that is already checked, the current screen, does nothing and returns
        // false.
        if (!menuItem.isChecked()) {
            Intent intent = null;
            // The deal-list entries reuse one screen with different modes: list 0, new 1, my stash
            // 2, neighborhood 3 and cuisine type 4.
            switch (menuItem.getItemId()) {
                case R.id.drawer_deal_list:
                    intent = DealListActivity.newIntent(this, 0);
                    break;
                case R.id.drawer_new:
                    intent = DealListActivity.newIntent(this, 1);
                    break;
                case R.id.drawer_neighborhood:
                    intent = DealListActivity.newIntent(this, 3);
                    break;
                case R.id.drawer_map:
                    intent = MapActivity.newIntent(this);
                    break;
                case R.id.drawer_cuisinetype:
                    intent = DealListActivity.newIntent(this, 4);
                    break;
                case R.id.drawer_my_stash:
                    intent = DealListActivity.newIntent(this, 2);
                    break;
                case R.id.drawer_shoppe:
                    intent = ShoppeActivity.createIntent(this);
                    break;
                case R.id.drawer_experiences:
                    intent = ExperiencesActivity.newIntent(this);
                    break;
                case R.id.drawer_happenings:
                    intent = HappeningsActivity.newIntent(this);
                    break;
                case R.id.drawer_articles:
                    intent = ArticlesActivity.newIntent(this);
                    break;
                case R.id.drawer_options:
                    intent = SettingsActivity.createIntent(this);
                    break;
                default:
                    break;
            }
            // An unmatched id leaves intent null, so nothing starts and false is returned.
            // Otherwise the item id is added so the new screen checks it.
            if (intent != null) {
                intent.putExtra("MenuItem", menuItem.getItemId());
                startActivity(intent);
                drawerLayout.closeDrawers();
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Called once during onCreate, before onNewIntent. The fragment it returns replaces the
     * content container.
     */
    protected abstract Fragment createFragment();

}
