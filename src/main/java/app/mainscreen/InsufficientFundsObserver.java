/*
 * Handles the result of the unpaid-payment check for the main screen. When the response names an
 * event, it opens a retry dialog for that event. Otherwise, or on error, it calls
 * onPaymentCheckDone on the holder. The dialog is looked up and shown under the same fragment tag,
 * which keeps a second copy from opening.
 */
package app.mainscreen;

import android.os.Bundle;

import app.insufficientfunds.RetryInsufficientFundsFragment;
import app.payment.CountResponse;
import com.selbenia.feelqueen.ui.main.MainActivity;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public final class InsufficientFundsObserver implements SingleObserver {
    public final BaseViewHolder holder;

    public InsufficientFundsObserver(BaseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onError(Throwable error) {
        Timber.e(error);
        // Errors end the check the same way as a response with nothing unpaid, so the holder's
        // flow goes on.
        holder.onPaymentCheckDone();
    }

    @Override
    public final void onSuccess(Object countResponse) {
        CountResponse response = (CountResponse) countResponse;

        // An event id of 0 counts as nothing unpaid. When a dialog is shown or already open,
        // onPaymentCheckDone is not called here.
        if (response != null && response.getEventId() != 0) {
            MainMessageView view = holder.view;
            int eventId = response.getEventId();
            MainActivity main = (MainActivity) view;

            // Shows the dialog only once
            if (main.getSupportFragmentManager().findFragmentByTag("insufficient_founds_with_retry") == null) {
                final RetryInsufficientFundsFragment dialog = new RetryInsufficientFundsFragment();
                Bundle args = new Bundle();
                // The event id goes to the dialog in its arguments under the key event_id.
                args.putInt("event_id", eventId);
                dialog.setArguments(args);
                dialog.showDialog(main.getSupportFragmentManager(), "insufficient_founds_with_retry");
            }
        } else {
            holder.onPaymentCheckDone();
        }
    }
}
