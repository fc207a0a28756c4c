/*
 * Six-second countdown ticking each second; only its finish acts, clearing the presenter's
 * pendingCenter flag.
 */
package app.map

import android.os.CountDownTimer

class LoadingTimer(private val presenter: SearchMapPresenter<MapView>) : CountDownTimer(6000, 1000){
    override fun onFinish() {
        presenter.pendingCenter = false
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
