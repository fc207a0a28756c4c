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

/**
 * Counts events that are approved or pending and shows the count on the dashboard tab badge;
 * errors are only logged.
 */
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
        List<Event2> events = (List<Event2>) obj;

        BaseViewHolder h = holder;
        h.getClass();
        int count = 0;

        for (int i = 0; i < events.size(); i++) {
            // Example: statuses approved, pending and any other value give a badge of 2.
            boolean isApproved = events.get(i).getStatusId() == EventStatus.APPROVED.getId();
            boolean isPending = events.get(i).getStatusId() == EventStatus.PENDING.getId();
            if (isApproved || isPending) {
                count = count + 1;
            }
        }

        MainActivity main = (MainActivity) holder.view;
        // With zero matches the badge is not touched, so an earlier count stays visible.
        if (count > 0) {
            ah.d_2 menuView = main.bottomNavigation.d;
            menuView.getClass();
            BadgeDrawable badge = menuView.R1.get(R.id.navigation_dashboard);
            // The badge is created once for the tab and reused from R1 on later updates.
            if (badge == null) {
                badge = BadgeDrawable.b(menuView.getContext());
                menuView.R1.put(R.id.navigation_dashboard, badge);
            }

            ah.a_2[] buttons = menuView.G1;
            ah.a_2 itemViewToShowBadge = null;
            // If G1 is null, the badge is stored but attached to no item view.
            if (buttons != null) {
                for (ah.a_2 itemView : buttons) {
                    if (itemView.getId() == R.id.navigation_dashboard) {
                        itemViewToShowBadge = itemView;
                        break;
                    }
                }
            }

            if (itemViewToShowBadge != null) {
                itemViewToShowBadge.setBadge(badge);
            }

            int backgroundColor = main.getResources().getColor(R.color.purple_A63EE7);
            badge.g(backgroundColor);
            badge.k(count);
            int textColor = main.getResources().getColor(R.color.white);
            badge.i(textColor);
            // Always true here, since this branch requires count > 0.
            boolean isVisible = count > 0;
            badge.setVisible(isVisible, false);
            badge.Z.H1 = isVisible;

        } else {
            main.getClass();
        }
    }
}
