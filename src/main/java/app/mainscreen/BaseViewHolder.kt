package app.mainscreen

import io.reactivex.disposables.CompositeDisposable

/**
 * What the main screen's observers hold on to: the attached view, the subscriptions to drop with
 * it, and the two steps they report back.
 */
abstract class BaseViewHolder {

    @JvmField
    var view: MainMessageView? = null

    @JvmField
    val disposables = CompositeDisposable()

    /** The check for an unpaid event has finished without opening the retry dialog. */
    abstract fun onPaymentCheckDone()

    abstract fun refreshData()
}
