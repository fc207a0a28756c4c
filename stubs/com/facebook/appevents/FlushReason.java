// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): why queued app events are sent.
package com.facebook.appevents;

public enum FlushReason {
    EXPLICIT
}
