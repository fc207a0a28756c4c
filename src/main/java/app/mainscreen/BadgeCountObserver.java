/*
 * Counts the approved and pending events in a single result and shows that count as a badge on the
 * dashboard item of the main screen's bottom navigation. When nothing matches, it removes the
 * badge instead. onSuccess casts the holder's view to MainActivity and works only on its
 * bottomNavigation. Errors are only logged, and the subscription is not kept.
 */
package app.mainscreen;

import app.domain.event.Event2;
import com.selbenia.feelqueen.R;
import com.selbenia.feelqueen.domain.entity.event.EventStatus;
import com.selbenia.feelqueen.ui.main.MainActivity;
import java.util.List;
import com.google.android.material.badge.BadgeDrawable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public final class BadgeCountObserver implements SingleObserver {
    public final BaseViewHolder holder;

    public BadgeCountObserver(BaseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onError(Throwable error) {
        Timber.e(error);
    }

    @Override
    public final void onSuccess(Object obj) {
        // The Single is untyped, so the result is cast here. An empty list gives a count of zero.
        List<Event2> events = (List<Event2>) obj;

        BaseViewHolder h = holder;
        h.getClass();
        int count = 0;

        // Each event is checked against both status ids. Example: statuses approved, pending and
        // another status give a count of 2.
        for (int i = 0; i < events.size(); i++) {
            boolean isApproved = events.get(i).getStatusId() == EventStatus.APPROVED.getId();
            boolean isPending = events.get(i).getStatusId() == EventStatus.PENDING.getId();
            if (isApproved || isPending) {
                count = count + 1;
            }
        }

        MainActivity main = (MainActivity) holder.view;
        // With zero matches the badge is removed, so no earlier count stays visible.
        if (count > 0) {
            // getOrCreateBadge reuses an existing badge, so its color, number and visibility are
            // set again on every result.
            BadgeDrawable badge = main.bottomNavigation.getOrCreateBadge(R.id.navigation_dashboard);

            int backgroundColor = main.getResources().getColor(R.color.purple_A63EE7);
            badge.setBackgroundColor(backgroundColor);
            badge.setNumber(count);
            int textColor = main.getResources().getColor(R.color.white);
            badge.setBadgeTextColor(textColor);
            boolean isVisible = count > 0;
            badge.setVisible(isVisible);

        } else {
            main.getClass();
            main.bottomNavigation.removeBadge(R.id.navigation_dashboard);
        }
    }
}
