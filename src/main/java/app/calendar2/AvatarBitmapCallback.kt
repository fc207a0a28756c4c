/*
 * Handles the outcome of loading one master's avatar. A failure is only logged. A loaded bitmap
 * first removes that master's entry from the presenter's picture cache, then runs a BackgroundTask
 * with the bitmap on the IO scheduler. Its result goes to a BitmapLoadedHandler on the main
 * thread, and errors go to ErrorLogger.
 */
package app.calendar2

import android.graphics.Bitmap
import app.booking.BackgroundTask
import app.booking.MappedFunction
import app.categories.ResultDispatcher
import app.domain.salon.SalonMaster
import imageloading.BitmapCallback
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class AvatarBitmapCallback(private val eventTitle: String?,
                           private val presenterRef: CalendarPresenter2<*>,
                           private val masterEvent: SalonMaster
) : BitmapCallback {

    override fun onBitmapFailed() {
        Logger.log("onBitmapFailed: $eventTitle")
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        Logger.log("onBitmapLoaded: $eventTitle")
        presenterRef.pictureCache.remove(masterEvent.id)
        // The id is read once here, so the handler stays tied to this master after the async work
        // finishes.
        val id = masterEvent.id
        val single = Single.fromCallable(BackgroundTask(3, bitmap, presenterRef)).subscribeOn(Schedulers.io())
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConsumerSingleObserver(
                MappedFunction(BitmapLoadedHandler(presenterRef, id), 21),
                ResultDispatcher(ErrorLogger, 19)
            ))
    }
}
