/*
 * Accepts only file names that are the prefix analysis_log_, followed by one or more digits and
 * ending json.
 */
package analytics2

import java.io.File
import java.io.FilenameFilter
import java.util.regex.Pattern

class AnalysisLogFilter : FilenameFilter{
    override fun accept(dir: File?, name: String): Boolean {
        val filterPattern1 = String.format("^%s[0-9]+.json$", "analysis_log_")
        val pattern = Pattern.compile(filterPattern1)
        val matcher = pattern.matcher(name)
        return matcher.matches()
    }
}
