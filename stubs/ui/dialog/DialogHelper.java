// Stand-in for the Facebook SDK's web-dialog login handler that R8 merged into the app's deferred
// actions (app.profile.DeferredAction): it reads the dialog's answer and completes the request with
// it; nothing reaches Facebook.
package ui.dialog;

import android.os.Bundle;

import com.facebook.FacebookException;

public class DialogHelper {

    /** Checks the dialog's answer: an answer carrying an error fails with it. */
    public void handleValues(Bundle values, DialogRequest request) {
        String error = values.getString("error");
        if (error != null) {
            String message = values.getString("error_message");
            throw new FacebookException(message != null ? message : error);
        }
    }

    /** Completes the request with the answer, or with the error when there is none. */
    public void complete(DialogRequest request, Bundle values, FacebookException error) {
        request.finish(values, error);
    }
}
