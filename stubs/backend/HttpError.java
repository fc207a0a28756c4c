/*
 * Stand-in backend (test/run support, not the app's code): an error answer of BackendServer,
 * carried as an exception from a route handler to the HTTP layer.
 */
package backend;

final class HttpError extends RuntimeException {
    final int status;

    HttpError(int status, String message) {
        super(message);
        this.status = status;
    }
}
