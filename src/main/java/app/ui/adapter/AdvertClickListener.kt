package app.ui.adapter

import android.view.View
import app.advert.Advert

class AdvertClickListener(private val adapter: AdvertAdapter, private val advert: Advert, private val type: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		val type = type
		val advert = advert
		val adapter = adapter
		// Type 0 goes to signUpSubject; every other value goes to profileSubject.
		when (type) {
			0    -> adapter.signUpSubject.onNext(advert)
			else -> adapter.profileSubject.onNext(advert)
		}
	}

}
