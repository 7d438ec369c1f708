/*
 * Shows the organization's menu in a list and drives a DrawerLayout that the activity passes in
 * through setUp. Once the views are bound, the list is themed and filled from the app settings.
 * Tapping a row that holds a DrawerItem marks that row selected and hands the item's function,
 * URL, label, browser flag and id to the main activity. The open, close, toggle, enable and
 * back-button methods all act on the stored drawerLayout and drawerToggle. Each does nothing until
 * setUp has run, because both fields stay null until then.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MenuAdapter;
import com.pelnonix.schoolinfocore.event.NavigationDrawerOpenedEvent;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * The navigation drawer of the main activity: the organization's menu sections, opened from the toolbar's menu button.
 */
@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends SiaFragmentBase {

    @ViewById
    protected ListView navigationDrawerList;

    @Bean
    protected MenuAdapter menuAdapter;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppThemeService appThemeService;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Runs after navigationDrawerList is bound. The adapter is filled from the app settings before
     * it is attached, so the list's first layout already shows the menu rows.
     */
    @AfterViews
    protected void afterViewsNavigationDrawerFragment() {
        appThemeService.setMenuBackground(navigationDrawerList);
        menuAdapter.setupMenu(organizationManager.getAppSettings());
        navigationDrawerList.setAdapter(menuAdapter);
    }

    /**
     * Must be called before the drawer methods below can act, since it is the only place
     * drawerLayout and drawerToggle are assigned.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;

        // Overrides onDrawerOpened so every completed open also posts a
        // NavigationDrawerOpenedEvent on the Bus, after the toggle's own handling.
        drawerToggle = new ActionBarDrawerToggle(mainActivity, drawerLayout, toolbar, R.string.Open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Bus.post(new NavigationDrawerOpenedEvent());
            }
        };
        // Tints the hamburger/arrow icon with the theme's navbar text colour so it matches the
        // rest of the toolbar.
        drawerToggle.getDrawerArrowDrawable().setColor(organizationManager.getAppTheme().getNavbarTextColor());
        // The toggle only routes toolbar navigation clicks here while its drawer indicator is
        // disabled, which setEnabled(false) and setBackButtonEnabled(true) do. In that state the
        // icon acts as a back button instead of opening the drawer.
        drawerToggle.setToolbarNavigationClickListener(v -> mainActivity.onBackPressed());
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to run after the layout's pending pass, so the icon matches the
        // drawer's real open state once the layout is attached.
        drawerLayout.post(drawerToggle::syncState);
    }

    @ItemClick(R.id.navigationDrawerList)
    protected void onMenuItemClick(int position) {
        Object item = menuAdapter.getItem(position);
        // Rows that are not DrawerItem instances are ignored: no selection change and no
        // navigation.
        if (!(item instanceof DrawerItem)) {
            return;
        }
        DrawerItem drawerItem = (DrawerItem) item;
        menuAdapter.setSelectedItem(position);
        mainActivity.onNavigationDrawerItemSelected(drawerItem.getAppFunction(), drawerItem.getUrl(), drawerItem.getLabel(),
                drawerItem.isOpenInBrowser(), drawerItem.getItemId());
    }

    public View getMenuItemViewAtPosition(int position) {
        if (navigationDrawerList == null) {
            return null;
        }
        // getChildAt only indexes the rows currently on screen, so the adapter position is shifted
        // by the first visible one. For example, with first visible 3 and position 5, child 2 is
        // returned. Positions outside the visible range give null.
        return navigationDrawerList.getChildAt(position - navigationDrawerList.getFirstVisiblePosition());
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void openDrawer() {
        // Opening is skipped while the drawer is locked, so setEnabled(false) blocks calls from
        // code as well as swipes.
        if (drawerLayout != null && drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public void setEnabled(boolean enabled) {
        if (drawerLayout == null) {
            return;
        }
        // LOCKED_CLOSED keeps the drawer shut and ignores swipes. Hiding the indicator also makes
        // toolbar clicks go to the back handler set in setUp.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    public void setBackButtonEnabled(boolean enabled) {
        if (drawerToggle == null) {
            return;
        }
        // Back mode hides the drawer indicator so the action bar's up arrow shows, and its clicks
        // reach onBackPressed. syncState then redraws the icon for the new mode.
        drawerToggle.setDrawerIndicatorEnabled(!enabled);
        if (mainActivity.getSupportActionBar() != null) {
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
        drawerToggle.syncState();
    }
}
