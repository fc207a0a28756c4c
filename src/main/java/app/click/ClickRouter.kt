/*
 * Works like ActionClickRouter but with its own numbering: an integer kind picks a branch, the
 * target is cast to that branch's type, and one action runs on it. Actions include finishing an
 * activity, dismissing or cancelling a dialog, calling a presenter or callback, or passing the
 * target and view to a static library member. Kind numbers are not shared between the two routers,
 * so the same number means a different action in each. No state is kept beyond the two constructor
 * values.
 */
package app.click

import android.view.View
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity
import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import com.selbenia.feelqueen.ui.activities.comissions_info.CommissionsInfoActivity
import com.selbenia.feelqueen.ui.activities.edit_master_custom_working_time.EditCustomMasterWorkingTimeGuideActivity
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.ui.activities.invite_info.InviteInfoActivity
import com.stripe.android.paymentsheet.PaymentOptionsActivity
import com.stripe.android.paymentsheet.PaymentSheetActivity
import com.stripe.android.paymentsheet.ui.BaseSheetActivity
import com.stripe.android.stripe3ds2.views.ChallengeFragment
import com.stripe.android.view.PaymentMethodsAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.dialogs.UpdateEventDurationFragment
import app.ui.dismissSafely
import app.ui.hideKeyboard
import paging.BaseSearchFragment
import ui.withdraw.WithdrawBalanceFragment
import advertlist.AdvertListFragment
import app.panels.MasterProfileFragment
import app.paymentaccounts.PaymentAccountsFragment
import app.map.SearchFragment
import kotlinx.android.synthetic.main.activity_add_custom_skill.editDuration
import kotlinx.android.synthetic.main.activity_edit_client_profile.editFirstName
import kotlinx.android.synthetic.main.fragment_search_city.editSearch

class ClickRouter(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Kinds 0 to 18 have branches; every other value reaches the final branch and needs a
        // PaymentMethodsAdapter target.
        when (kind) {
            // Counterpart of kind 0 in ActionClickRouter, with the same field and empty-string
            // fallback, but it calls decreaseDuration.
            0 -> { val a = target as AddCustomSkillActivity; with(a) { presenter.decreaseDuration(editDuration?.text?.toString() ?: "") } }
            1 -> { val a = target as AddPaymentAccountActivity; with(a) { presenter.setPrimary(true) } }
            2 -> { val a = target as EditClientProfileActivity; with(a) { editFirstName.isCursorVisible = true } }
            3 -> { val a = target as CommissionsInfoActivity; with(a) { finish() } }
            4 -> { val a = target as EditCustomMasterWorkingTimeGuideActivity; with(a) { finish() } }
            5 -> { val a = target as FavoritesActivity; with(a) { onNavigateBack(); finish() } }
            6 -> { val a = target as InviteInfoActivity; with(a) { finish() } }
            7 -> { val a = target as UpdateEventDurationFragment; with(a) { dismissSafely() } }
            // Only hides the keyboard and leaves the fragment open; the star projection lets any
            // BaseSearchFragment subclass match.
            8 -> { val a = target as BaseSearchFragment<*>; with(a) { hideKeyboard(activity, editSearch) } }
            9 -> { val a = target as WithdrawBalanceFragment; with(a) { dismissSafely() } }
            // host is nullable, and when it is null the safe call skips the action so the click
            // does nothing; kind 13 behaves the same way with callback.
            10 -> { val a = target as AdvertListFragment; with(a) { host?.onHostAction() } }
            11 -> { val a = target as MasterProfileFragment; with(a) { presenter.onActionClicked() } }
            // Finishes the hosting activity rather than the fragment; nothing happens if the
            // fragment has no activity.
            12 -> { val a = target as PaymentAccountsFragment; with(a) { activity?.finish() } }
            13 -> { val a = target as SearchFragment; with(a) { callback?.onDismissed() } }
            // Uses cancel rather than dismiss, so any cancel listener on the dialog is also
            // notified.
            14 -> { val a = target as BottomSheetDialog; with(a) { cancel() } }
            // Kinds 15 to 18 and the else branch pass the target and the clicked view to static
            // members of library classes, which decide what the click does.
            15 -> PaymentOptionsActivity.af(target as PaymentOptionsActivity, v)
            16 -> PaymentSheetActivity.ef(target as PaymentSheetActivity, v)
            17 -> BaseSheetActivity.Ye(target as BaseSheetActivity, v)
            18 -> ChallengeFragment.Le(target as ChallengeFragment, v)
            else -> PaymentMethodsAdapter.j(target as PaymentMethodsAdapter, v)
        }
    }
}
