/*
 * ValueObserver for a main-screen list request that reacts only to failures. It adds its
 * subscription to the holder's disposables and ends the session through
 * MainActivity.onSessionExpired on an HTTP 401. Otherwise it ignores both errors and the result.
 * Unlike RemoveClientDialogFragment, it never calls refreshData.
 */
package app.mainscreen;

import com.selbenia.feelqueen.ui.main.MainActivity;
import java.util.List;
import observer.ValueObserver;
import retrofit2.Response;
import retrofit2.HttpException;
import io.reactivex.disposables.Disposable;

public final class UnauthorizedObserver extends ValueObserver {
    public final BaseViewHolder holder;

    public UnauthorizedObserver(BaseViewHolder holder) {
        super(null);
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        holder.disposables.add(disposable);
    }

    @Override
    public final void showError(String message, Throwable throwable) {
        boolean isSessionExpired = false;

        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();
            // A null response or any other status code leaves the session as it is.
            if (response != null && response.code() == 401) {
                isSessionExpired = true;
            }
        }

        if (isSessionExpired) {
            ((MainActivity) holder.view).onSessionExpired();
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        if (holder.view != null) {
            list.size();
        }
    }
}
