/*
 * Presenter contract for the invite screen: loads the referral code on request.
 */
package referral

import app.mvp.view.BasePresenter
import app.mvp.view.BaseView

interface InviteInfoPresenter<T : BaseView> : BasePresenter<T> {

    fun loadReferralCode()
}
