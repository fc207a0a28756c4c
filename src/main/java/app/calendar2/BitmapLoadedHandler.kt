package app.calendar2

import android.graphics.Bitmap
import app.result.Optional

class BitmapLoadedHandler(
    private val presenter: CalendarPresenter2<*>,
    private val index: Int
) : (Optional<Bitmap?>) -> Unit {
    override fun invoke(bitmapOpt: Optional<Bitmap?>) {
        // The bitmap is stored before notifying, so a refresh triggered by the index already sees
        // it; a null value is stored too.
        presenter.bitmapCache.put(index, bitmapOpt.value)
        presenter.selectedHourSubject?.onNext(index)
    }
}
