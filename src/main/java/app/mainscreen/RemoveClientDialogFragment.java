/*
 * ValueObserver for a list request from the main screen. It adds its subscription to the holder's
 * disposables, and after success or a non-401 error it calls refreshData on the holder. An HTTP
 * 401 instead ends the session through MainActivity.onSessionExpired and skips the refresh.
 */
package app.mainscreen;

import com.selbenia.feelqueen.ui.main.MainActivity;
import java.util.List;
import observer.ValueObserver;
import retrofit2.Response;
import retrofit2.HttpException;
import io.reactivex.disposables.Disposable;

public final class RemoveClientDialogFragment extends ValueObserver {
    public final BaseViewHolder holder;

    public RemoveClientDialogFragment(BaseViewHolder holder) {
        super(null);
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Adding the disposable lets the holder dispose this request along with its other
        // subscriptions.
        holder.disposables.add(disposable);
    }

    @Override
    public final void showError(String message, Throwable throwable) {
        boolean isSessionExpired = false;
        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();
            // Only a 401 with a response counts as an expired session. Other codes and non-HTTP
            // errors fall through to refreshData.
            if (response != null && response.code() == 401) {
                isSessionExpired = true;
            }
        }

        BaseViewHolder h = holder;
        if (isSessionExpired) {
            ((MainActivity) h.view).onSessionExpired();
            return;
        }

        h.refreshData();
    }

    @Override
    public final void onSuccess(Object result) {
        List list = (List) result;
        BaseViewHolder h = holder;
        if (h.view != null) {
            list.size();
        }
        h.refreshData();
    }
}
