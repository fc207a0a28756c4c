package app.calendar2

import com.selbenia.feelqueen.FQApplication
import java.util.concurrent.TimeUnit
import adapter.MasterRecord
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

internal class ImagePrefetcher(private val presenter: CalendarPresenter2<*>) :
    (List<MasterRecord>) -> kotlin.Unit
{
    override operator fun invoke(masters: List<MasterRecord>)
    {
        // Masters are shown even when there are no salons to fetch images for.
        presenter.view?.showMasters(masters)
        val salons = presenter.salons
        if (!salons.isNullOrEmpty())
        {
            // Created before any image load starts, so BitmapLoadedHandler has a subject to
            // notify.
            presenter.selectedHourSubject =
                BehaviorSubject.create<Int>()
            // throttle position updates and refresh the bitmaps on the main thread
            presenter.selectedHourSubject!!.g(SELECTION_THROTTLE_MS.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .d(
                    RefreshBitmapsTask(
                        presenter,
                        presenter.resourceManager,
                        presenter.view
                    )
                )
            for (i in salons.indices)
            {
                val salonMaster = salons[i]
                val url = salonMaster.avatar
                val callback = AvatarBitmapCallback(url, presenter, salonMaster)

                // Picasso holds targets weakly, so the callback is kept here by master id to stay
                // alive until it fires.
                presenter.pictureCache[salonMaster.id] = callback
                FQApplication.picasso.load(url).into(callback)
            }
        }
    }

    companion object
    {
        private const val SELECTION_THROTTLE_MS = 300
    }
}
