package app.result

/**
 * A successful answer that holds no value: the login step that has nothing to restore hands it on
 * to the code observer in place of the server's response.
 */
@Suppress("FunctionName")
fun <T> EmptyResult(): ApiResponse<T> = ApiResponse()
