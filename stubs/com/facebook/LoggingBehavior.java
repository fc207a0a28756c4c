// Stand-in for the Facebook SDK's log categories (see FacebookSdk): only the category its callers name.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
