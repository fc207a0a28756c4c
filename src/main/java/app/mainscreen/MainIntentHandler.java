/*
 * Runnable for MainActivity that either routes the launching intent to a screen (action 0) or logs
 * the user out through the presenter (any other action). For action 0 it turns navigate_to into a
 * MainNavigation value. That value either drives the current DashboardFragment or switches the
 * bottom navigation tab. By default, it opens an event, a master or a salon named in the intent's
 * extras.
 */
package app.mainscreen;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import app.event2.EventOpenType;
import app.home.DashboardFragment;
import com.selbenia.feelqueen.R;
import com.selbenia.feelqueen.ui.main.MainActivity;
import com.selbenia.feelqueen.ui.main.MainNavigation;
import navigation.ActivityFinder;
import navigation.Navigator;

public final class MainIntentHandler implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainIntentHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                int i = MainActivity.INITIAL_INDEX;
                MainActivity act = activity;
                // Opens the screen requested by the launching intent
                Intent inten = act.getIntent();
                if (inten != null) {
                    String eventId = inten.getStringExtra("event_id");
                    String extras = inten.getStringExtra("navigate_to");
                    // valueOf needs navigate_to to name a MainNavigation constant. A missing or
                    // unknown value throws here instead of reaching the default branch.
                    MainNavigation navigation = MainNavigation.valueOf(extras);

                    // The three dashboard cases act only when the dashboard is the fragment shown.
                    // Otherwise they do nothing.
                    Fragment fragment = act.getCurrentFragment();
                    switch (navigation) {
                        case MY_MASTERS:
                            if (fragment instanceof DashboardFragment) {
                                DashboardFragment dashboardFragment = (DashboardFragment) fragment;
                                // MY_MASTERS passes true and MY_CLIENTS passes false to the same
                                // openFavorites call.
                                dashboardFragment.openFavorites(true);
                            }
                            break;

                        case MY_CLIENTS:
                            if (fragment instanceof DashboardFragment) {
                                DashboardFragment dashboardFragment = (DashboardFragment) fragment;
                                dashboardFragment.openFavorites(false);
                            }
                            break;

                        case CHAT_LIST:
                            if (fragment instanceof DashboardFragment) {
                                DashboardFragment dashboardFragment = (DashboardFragment) fragment;
                                dashboardFragment.openAddCard();
                            }
                            break;

                        case EVENTS_SCHEDULE:
                            // The id is stored on the activity first, then the calendar tab is
                            // selected. The id is null if the intent has no event_id.
                            act.pendingEventId = eventId;
                            act.bottomNavigation.setSelectedItemId(R.id.navigation_calendar);
                            break;

                        case ADVERTS:
                            act.bottomNavigation.setSelectedItemId(R.id.navigation_adverts);
                            break;

                        case SEARCH:
                            act.bottomNavigation.setSelectedItemId(R.id.navigation_search);
                            break;

                        default:
                            // In the default branch a non-empty event_id comes first, then
                            // master_id, then salon_id. If none is non-empty, nothing opens.
                            // Example: with both master_id and salon_id set, only the master is
                            // opened.
                            if (eventId != null && !eventId.isEmpty()) {
                                if (ActivityFinder.findActivity(act)
                                        != null) {
                                    // The event opens only when ActivityFinder finds an activity
                                    // for act.
                                    Navigator.openEventDetails(act, EventOpenType.EXISTING_EVENT, eventId, null, false, false, false, 101, null);
                                }
                            } else {
                                String masterId = inten.getStringExtra("master_id");
                                if (masterId != null && !masterId.isEmpty()) {
                                    // openTarget gets the target id, the logged-in user id, the
                                    // scope string and the device's ANDROID_ID.
                                    act.presenter.openTarget(masterId,
                                            act.userPrefs2.getLoggedInUserId(),
                                            "master",
                                            Settings.Secure.getString(act
                                                    .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                } else {
                                    String salonId = inten.getStringExtra("salon_id");
                                    if (salonId != null && !salonId.isEmpty()) {
                                        act.presenter.openTarget(salonId,
                                                act.userPrefs2.getLoggedInUserId(),
                                                "salon",
                                                Settings.Secure.getString(act
                                                        .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
            default:
                // Every action value other than 0 logs the user out.
                activity.presenter.logoutUser();
        }
    }
}
