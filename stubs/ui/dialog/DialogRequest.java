// Stand-in for the Facebook SDK's web-dialog login request that R8 merged into the app's deferred
// actions (app.profile.DeferredAction): it keeps the answer it is completed with; nothing reaches Facebook.
package ui.dialog;

import android.os.Bundle;

import com.facebook.FacebookException;

public class DialogRequest {
    private Bundle values;
    private FacebookException error;
    private boolean completed;

    void finish(Bundle values, FacebookException error) {
        this.values = values;
        this.error = error;
        this.completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Bundle getValues() {
        return values;
    }

    public FacebookException getError() {
        return error;
    }
}
