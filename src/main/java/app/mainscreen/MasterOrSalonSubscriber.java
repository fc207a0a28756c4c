/*
 * Finishes the open-target flow for the main screen. On both success and error it calls onFinish
 * on the holder's view. On success it opens the requested master or salon, or switches to the
 * profile tab when the target is the user's own. The id arrives as a string, and any kind that
 * does not take the master branch is handled as a salon.
 */
package app.mainscreen;

import android.content.Intent;

import app.base.BaseActivity;
import com.selbenia.feelqueen.R;
import com.selbenia.feelqueen.ui.main.MainActivity;
import navigation.ActivityFinder;
import notifications.NotificationHelper;
import navigation.Navigator;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public final class MasterOrSalonSubscriber implements CompletableObserver {
    public final BaseViewHolder holder;
    public final String id;
    public final String kind;

    public MasterOrSalonSubscriber(BaseViewHolder holder, String id, String kind) {
        this.holder = holder;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onError(Throwable error) {
        BaseActivity activity = (BaseActivity) holder.view;
        activity.onFinish();
    }

    @Override
    public final void onComplete() {
        BaseActivity activity = (BaseActivity) holder.view;
        activity.onFinish();
        MainActivity main = (MainActivity) holder.view;
        main.getClass();
        String id = this.id;
        if (kind == "master") {
            // -1 marks an id that failed to parse. Such an id is logged and then ignored, so
            // nothing opens.
            int i = -1;
            try {
                i = Integer.parseInt(id);
            } catch (Exception e2) {
                Timber.e(e2);
            }
            int loggedInUserId = main.userPrefs2.getLoggedInUserId();
            if (i != -1) {
                // Example: id 42 with logged-in user 42 selects the profile tab. With user 7 it
                // opens the master profile for 42.
                if (i != loggedInUserId) {
                    // Another screen opens only when ActivityFinder finds an activity for main.
                    if (ActivityFinder.findActivity(main)
                            != null) {
                        Intent intent = NotificationHelper.createMasterProfileIntent(main, Integer.parseInt(id), false, -1, false);
                        ActivityFinder.startActivity(intent, main);
                    }
                } else {
                    main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
                }
            }
        } else {
            int i = -1;
            try {
                i = Integer.parseInt(id);
            } catch (Exception e2) {
                Timber.e(e2);
            }
            int loggedInSalonId = main.userPrefs2.getLoggedInSalonId();
            if (i != -1) {
                // A salon id goes to the profile tab only when it equals the logged-in salon and
                // the user is a salon admin. A non-admin with a matching salon id still gets the
                // salon profile screen.
                if (i != loggedInSalonId || !main.userPrefs2.isLoggedInUserAdmin()) {
                    if (ActivityFinder.findActivity(main)
                            != null) {
                        Navigator.openSalonProfile(main, Integer.parseInt(id),
                                false, false, null);
                    }
                } else {
                    main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
                }
            }
        }
    }
}
