// Stand-in for the Facebook SDK's conversions API settings callback (see com.facebook.FacebookSdk): keeps the settings a Graph API answer brings; an error answer leaves them unset, as here always.
package sc;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public final class c_2 implements GraphRequest.Callback {
    /** The last error answered, if any. */
    public volatile com.facebook.FacebookRequestError error;

    @Override
    public void onCompleted(GraphResponse response) {
        error = response.getError();
    }
}
