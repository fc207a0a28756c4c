package kd

/** A report file of the instrument directory: its name, its error message and when it was written. */
class AnrReportFile {
    var file: String? = null
    var errorMessage: String? = null
    var timestamp: Long? = null
}
