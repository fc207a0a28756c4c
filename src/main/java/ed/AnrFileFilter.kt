package ed

import java.io.File
import java.io.FilenameFilter

internal const val ANR_REPORT_PREFIX = "anr_log_"
internal const val ERROR_REPORT_PREFIX = "error_log_"

/** Picks the report files of one kind out of the instrument directory: 1 the ANR reports, 2 the error reports. */
class AnrFileFilter(private val kind: Int) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean =
        name.startsWith(if (kind == 1) ANR_REPORT_PREFIX else ERROR_REPORT_PREFIX) && name.endsWith(".json")
}
