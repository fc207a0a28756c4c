/*
 * Backs two background jobs with one Callable. The private constructor's type picks the branch,
 * and owner and file are cast back to the types the matching public constructor took. The download
 * branch copies the PDF at a URL into a temp file in the given directory. It returns a content Uri
 * for that file from the app's FileProvider authority.
 */
package app.booking

import androidx.core.content.FileProvider
import app.payments.PaymentsPresenterImpl
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

// Type 0 looks up suggestions for a constraint, type 1 downloads a PDF and returns its content Uri
internal class FileDownloadTask private constructor(val owner: Any, val query: String, val file: Any, val type: Int) : Callable<Any?> {

    constructor(owner: SuggestionsUseCase, query: String, file: String) : this(owner, query, file, 0)

    /**
     * The argument order differs from the other constructor: the directory comes before query,
     * which holds the URL.
     */
    constructor(owner: PaymentsPresenterImpl<*>, file: File, query: String) : this(owner, query, file, 1)

    override fun call(): Any? {
        when (type) {
            0 -> {
                val useCase = owner as SuggestionsUseCase
                return useCase.repository.queryCategories(query, file as String)
            }
            else -> {
                val presenter = owner as PaymentsPresenterImpl<*>
                val directory = file as File
                val context = presenter.context
                val url = URL(query)
                // The name is the text after the last slash; for .../docs/invoice.pdf it is
                // invoice.pdf, and the temp file becomes invoice-<random>.pdf.
                val fileName = query.substring(query.lastIndexOf("/") + 1)
                // File.createTempFile needs a prefix of at least three characters, so a name like
                // a.pdf, which gives prefix a-, makes it throw.
                val pdf = File.createTempFile(fileName.replace(".pdf", "") + "-", ".pdf", directory)
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()
                val inputStream = connection.inputStream
                FileOutputStream(pdf).use { outputStream ->
                    val buffer = ByteArray(1024)
                    // Copies in 1024-byte chunks until read reports end of stream with -1.
                    while (true) {
                        val read = inputStream.read(buffer)
                        if (read <= 0) {
                            break
                        }
                        outputStream.write(buffer, 0, read)
                    }
                }
                inputStream.close()
                // The Uri points at the file just written, so callers can share it through the
                // content provider instead of a file path.
                return FileProvider.getUriForFile(context, "com.selbenia.feelqueen.provider", pdf)
            }
        }
    }
}
