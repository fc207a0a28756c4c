package app.ui.adapter

import android.view.View
import app.advert.Advert

class AdvertClickListener2 : View.OnClickListener {

    private val mode: Int
    private var owner: AdvertAdapter
    private var advert: Advert

    /**
     * Argument order picks the action: (owner, advert) sends clicks to profileSubject, (advert,
     * owner) to messageSubject.
     */
    constructor(owner: AdvertAdapter, advert: Advert) {
        mode = 1
        this.owner = owner
        this.advert = advert
    }

    constructor(advert: Advert, owner: AdvertAdapter) {
        mode = 0
        this.advert = advert
        this.owner = owner
    }

    override fun onClick(view: View?) {
        when (mode) {
            0 -> owner.messageSubject.onNext(advert)
            else -> owner.profileSubject.onNext(advert)
        }
    }
}
