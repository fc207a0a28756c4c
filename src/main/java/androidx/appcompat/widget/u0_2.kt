package androidx.appcompat.widget

import advertlist.AdvertPeriodFilter

/**
 * The project's own helper in this package: the server's status number of an advert filter mode,
 * the reverse of Advert.status (which picks the mode whose ordinal is the status id).
 */
object u0_2 {
    @JvmStatic
    fun g(mode: AdvertPeriodFilter): Int = mode.ordinal
}
