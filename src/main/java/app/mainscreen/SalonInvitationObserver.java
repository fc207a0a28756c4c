package app.mainscreen;

import android.content.Intent;

import com.selbenia.feelqueen.ui.activities.salon_invitation.SalonInvitationActivity;
import com.selbenia.feelqueen.ui.main.MainActivity;
import navigation.ActivityFinder;

/**
 * Opens SalonInvitationActivity only for a true result; false does nothing, and errors are only
 * logged.
 */
public final class SalonInvitationObserver implements bl.l_2 {
    public final BaseViewHolder holder;

    public SalonInvitationObserver(BaseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void a(dl.b_2 disposable) {
    }

    @Override
    public final void b(Throwable throwable) {
        hs.a_2.c(throwable);
    }

    @Override
    public final void d(Object result) {
        boolean isSalonInvite = (Boolean) result;
        if (isSalonInvite) {
            MainMessageView view = holder.view;
            MainActivity main = (MainActivity) view;
            main.getClass();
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
