package dimens

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object DimensionUtils {

    /**
     * Density-independent pixels in screen pixels; without a context the system metrics apply.
     */
    fun dpToPx(context: Context?, dp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            (context?.resources ?: Resources.getSystem()).displayMetrics
        )
}
