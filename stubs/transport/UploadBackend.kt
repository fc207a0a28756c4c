// Stand-in for datatransport's upload backend, merged into CallbackHandler by R8: holds the upload settings and the request/response shapes; the sending is CallbackHandler's own branch.
package transport

import jsonencoding.DataEncoder
import java.net.URL

class UploadBackend(val readTimeout: Int = 40000, val encoder: DataEncoder = DataEncoder()) {
    class Request(val url: URL, val body: Any?, val apiKey: String?)

    class Response(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
}
