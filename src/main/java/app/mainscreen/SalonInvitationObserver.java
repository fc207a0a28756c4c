/*
 * Opens the salon invitation screen from the main screen when a Boolean result is true. False does
 * nothing, and errors are only logged.
 */
package app.mainscreen;

import android.content.Intent;

import com.selbenia.feelqueen.ui.activities.salon_invitation.SalonInvitationActivity;
import com.selbenia.feelqueen.ui.main.MainActivity;
import navigation.ActivityFinder;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public final class SalonInvitationObserver implements SingleObserver {
    public final BaseViewHolder holder;

    public SalonInvitationObserver(BaseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onError(Throwable throwable) {
        Timber.e(throwable);
    }

    @Override
    public final void onSuccess(Object result) {
        boolean isSalonInvite = (Boolean) result;
        if (isSalonInvite) {
            MainMessageView view = holder.view;
            MainActivity main = (MainActivity) view;
            main.getClass();
            // The screen starts only when ActivityFinder finds an activity for main, and it is
            // launched through ActivityFinder.startActivity rather than on main directly.
            if (ActivityFinder.findActivity(main)
                    != null) {
                Intent intent = new Intent(main, SalonInvitationActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP
                intent.addFlags(536870912);
                ActivityFinder.startActivity(intent, main);
            }
        }
    }
}
