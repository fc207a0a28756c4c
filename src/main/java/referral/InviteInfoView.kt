/*
 * View contract that receives the loaded referral code for display.
 */
package referral

import app.mvp.view.BaseView

interface InviteInfoView : BaseView {

    fun showReferralCode(code: String)
}
