/*
 * Routes taps on the bottom navigation menu to screens in the main activity. Tapping the already
 * selected tab, when a reselect callback is set, only tells the current fragment it was
 * reselected, if it is a RefreshableFragment. Any other tap, when an item-selected callback is
 * set, logs an analytics event and reuses the fragment found under that tab's tag, or creates one.
 * It then hands the fragment to the activity under the same tag. Both callbacks are read from the
 * navigation view, and their target fields must hold the MainActivity.
 */
package app.navigation;

import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selbenia.feelqueen.R;
import com.selbenia.feelqueen.ui.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import advertlist.AdvertListFragment;
import analytics.Analytics;
import app.booking.TaggedCallback;
import app.calendar2.CalendarFragment;
import app.callback.CallbackHandler;
import clientprofile.ClientProfileFragment;
import app.home.DashboardFragment;
import main.MainFragment;
import app.mainscreen.RefreshableFragment;
import app.map.SearchFragment;
import app.panels.MasterProfileFragment;
import app.profile.SalonProfileFragment;

public final class BottomNavListener implements MenuBuilder.Callback {
    /**
     * The constructor casts the given view, so passing a plain BottomNavigationView that is not an
     * AppBottomNavigationView throws ClassCastException at construction rather than on the first
     * tap.
     */
    public final AppBottomNavigationView navigationView;

    public BottomNavListener(BottomNavigationView anNavigationView) {
        this.navigationView = (AppBottomNavigationView) anNavigationView;
    }

    @Override
    public void onMenuModeChange(MenuBuilder anMenu) {

    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder anMenu, MenuItem anItem) {

        // Tapping the tab that is already selected lets the current fragment react
        if (navigationView.reselectCallback != null &&
                anItem.getItemId() == navigationView.getSelectedItemId()) {
            // The reselect callback must be a TaggedCallback whose target is a MainActivity; any
            // other type fails here with ClassCastException.
            MainActivity target =
                    (MainActivity) ((TaggedCallback) navigationView.reselectCallback).target;
            Fragment current = target.getCurrentFragment();
            if (current instanceof RefreshableFragment) {
                ((RefreshableFragment) current).onTabReselected();
            }
            // Returning true reports the tap as handled, so the reselect path never replaces a
            // fragment or schedules afterTabSwitch.
            return true;
        }

        // Without an item-selected callback nothing is switched and the method falls through to
        // return false.
        if (navigationView.itemSelectedCallback != null) {
            final MainActivity target =
                    (MainActivity) ((CallbackHandler) navigationView.itemSelectedCallback).target;
            FragmentManager fragmentManager = target.getSupportFragmentManager();

            switch (anItem.getItemId()) {
                case R.id.navigation_main: {
                    Analytics.getInstance().logEvent("TABBAR_Main_PAGE_PRESSED");
                    // Looking the fragment up by tag lets a tab that was opened before be shown
                    // again with its existing instance; the same tag is passed to
                    // replaceMainFragment so that this lookup can find it next time.
                    Fragment fragment =
                            fragmentManager.findFragmentByTag("main");
                    if (fragment == null) fragment = new MainFragment();
                    target.replaceMainFragment(fragmentManager,
                            fragment,
                            "main");
                    break;
                }
                case R.id.navigation_dashboard: {
                    Analytics.getInstance().logEvent("TABBAR_Journal_PAGE_PRESSED");
                    Fragment dashboard =
                            fragmentManager.findFragmentByTag("dashboard");
                    if (dashboard == null) dashboard = new DashboardFragment();
                    target.replaceMainFragment(fragmentManager,
                            dashboard,
                            "dashboard");
                    break;
                }
                case R.id.navigation_adverts: {
                    Analytics.getInstance().logEvent("TABBAR_Feed_PAGE_PRESSED");

                    // When the advert list is already on screen, it is not replaced; it only shows
                    // its offline message. This also covers the case where the reselect branch
                    // above was skipped because no reselect callback was set.
                    if (target.getCurrentFragment() instanceof AdvertListFragment) {
                        ((AdvertListFragment) target.getCurrentFragment()).showOfflineMessage();

                    } else {
                        Fragment fragment = fragmentManager.findFragmentByTag("adverts");
                        // A fresh advert list is built only when none is stored under the
                        // "adverts" tag.
                        if (fragment == null)
                            fragment = AdvertListFragment.AdvertListFactory.newInstance(-1,
                                    -1,
                                    -1,
                                    false);
                        target.replaceMainFragment(fragmentManager,
                                fragment,
                                "adverts");
                    }

                    break;
                }
                case R.id.navigation_search: {
                    Analytics.getInstance().logEvent("TABBAR_Search_PAGE_PRESSED");
                    Fragment fragment = fragmentManager.findFragmentByTag("search");
                    if (fragment == null)
                        fragment = SearchFragment.SearchFragmentFactory.newInstance(null,
                                null,
                                null,
                                null,
                                false,
                                false);
                    target.replaceMainFragment(
                            fragmentManager,
                            fragment,
                            "search");
                    break;
                }
                case R.id.navigation_calendar: {
                    Analytics.getInstance().logEvent("TABBAR_Calendar_PAGE_PRESSED");
                    Fragment fragment = fragmentManager.findFragmentByTag("calendar");
                    if (fragment == null) {
                        // The pending event id is used once: it goes into a newly created calendar
                        // and is then cleared so a later calendar creation does not reopen the
                        // same event. If a calendar fragment already exists, the id is left in
                        // place and not passed on.
                        fragment = CalendarFragment
                                .CalendarFragmentFactory.newInstance(target.pendingEventId);
                        target.pendingEventId = null;
                    }
                    target.replaceMainFragment(fragmentManager,
                            fragment,
                            "calendar");
                    break;
                }
                case R.id.navigation_profile: {
                    String tag;
                    Fragment profile;
                    Analytics.getInstance().logEvent("TABBAR_Profile_PAGE_PRESSED");

                    // Roles are checked in order salon, master, client. A user for whom both
                    // isSalon and isMaster are true gets the salon profile. Each role has its own
                    // tag, so a stored profile fragment of one role is never reused for another.
                    if (target.userPrefs2.isSalon()) {
                        tag = "profile_salon";
                        profile = fragmentManager.findFragmentByTag(tag);
                        if (profile == null)
                            profile = SalonProfileFragment.SalonProfileFragmentFactory.newInstance(
                                    -1,
                                    false,
                                    false,
                                    null,
                                    false
                            );
                    } else if (target.userPrefs2.isMaster()) {
                        tag = "profile_master";
                        profile = fragmentManager.findFragmentByTag(tag);
                        if (profile == null)
                            profile = MasterProfileFragment.MasterProfileFragmentFactory.newInstance(
                                    -1,
                                    false,
                                    false,
                                    null,
                                    false
                            );
                    } else {
                        tag = "profile_client";
                        profile = fragmentManager.findFragmentByTag(tag);
                        if (profile == null)
                            profile = ClientProfileFragment.ClientProfileFragmentFactory.newInstance(null);
                    }
                    target.replaceMainFragment(fragmentManager, profile, tag);
                    break;
                }
                default:
                    break;
            }

            // Runs on the activity shortly after the tab switch
            final Handler handler = new Handler();
            // The no-argument Handler posts to the looper of the thread handling the tap.
            // afterTabSwitch runs 300 ms later, after replaceMainFragment has returned, and the
            // posted reference keeps the activity reachable until then.
            handler.postDelayed(target::afterTabSwitch, 300);
            // After a switch the result is false, meaning the callback does not report the item as
            // consumed.
            return false;
        }

        return false;
    }
}
