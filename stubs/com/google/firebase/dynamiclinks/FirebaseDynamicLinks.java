// Stand-in for Firebase Dynamic Links (needs a Firebase project and its server, which no machine
// here has). A link is built here from the parameters the app gives, as a long dynamic link on
// the app's domain (no server makes it short). The link service resolves an opened dynamic link to
// its deep link (its "link" parameter) and starts the app on that deep link, the link data in an
// extra (open); an opening intent carries a dynamic link in that extra, or when its data is such a
// link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    /** The SDK's extra (it holds the link data serialized; here, the deep link). */
    static final String EXTRA_DYNAMIC_LINK_DATA = "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA";

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The link the intent opens with, or null when it carries none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = intent == null ? null : intent.getStringExtra(EXTRA_DYNAMIC_LINK_DATA);
        if (link == null) link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    /** The link service's part: the intent it starts the app with when a user opens dynamicLink. */
    public static Intent open(Uri dynamicLink) {
        String link = dynamicLink.getQueryParameter("link");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra(EXTRA_DYNAMIC_LINK_DATA, link);
    }
}
