/*
 * Holds the debug flag that ClientFactory passes on to choose the backend host.
 */
package app.api

class ApiConfig {

    val debug: Boolean = false

}
