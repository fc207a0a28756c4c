// Stand-in for the Facebook SDK (see FacebookSdk): an error answered by Facebook's server.
package com.facebook;

public class FacebookServiceException extends FacebookException {
    private final FacebookRequestError requestError;

    public FacebookServiceException(FacebookRequestError requestError, String message) {
        super(message);
        this.requestError = requestError;
    }

    public FacebookRequestError getRequestError() {
        return requestError;
    }
}
