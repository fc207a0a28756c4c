/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor fixes an
 * integer kind and a target object, and onClick picks a branch by kind, casts target to the type
 * that branch expects, and acts on it. Most branches close an activity, dismiss a dialog or popup,
 * or push an event into an adapter's stream. A few adjust views directly, such as the tutorial
 * pager or the duration stepper. Kind and target must be paired correctly when the listener is
 * built, because a mismatched target fails the cast with a ClassCastException when the click
 * arrives.
 */
package app.click

import app.ui.adapter.AttachSkillAdapter
import app.ui.adapter.PortfolioAdapter
import analytics.Analytics
import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity
import com.selbenia.feelqueen.ui.activities.analytics.AnalyticsActivity
import com.selbenia.feelqueen.ui.activities.chat_list.ChatListActivity
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.selbenia.feelqueen.ui.activities.referral_transactions.ReferralTransactionsActivity
import com.selbenia.feelqueen.ui.activities.sex_selection.VelleNorActivity
import com.selbenia.feelqueen.ui.activities.transactions.TransactionsActivity
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import com.selbenia.feelqueen.ui.activities.working_time.WorkingTimeActivity
import com.stripe.android.paymentsheet.ui.BaseSheetActivity
import com.stripe.android.paymentsheet.ui.PrimaryButton
import com.stripe.android.stripe3ds2.views.ChallengeFragment
import com.stripe.android.stripe3ds2.views.InformationZoneView
import app.ui.dialog.ConfirmDialog
import app.dialogs.CancelEventDialog
import app.dialogs.MessageDialog2
import app.dialogs.RespondAdvertFragment
import app.dialogs.UpdateEventDurationFragment
import app.ui.holder.CheckableViewHolder
import popup.PopupHolder
import portfolio.edit.PortfolioImagePagerAdapter
import app.profile.SalonProfileFragment
import search2.CitySearchFragment
import skill.edit.SkillDetailsDialog
import feature.skillsearch.SkillSearchFragment
import app.ui.dismissSafely
import app.ui.hideKeyboard
import app.ui.showKeyboard
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

// Shared click listener: kind selects the action that is run on target.
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {

    /**
     * Runs once per click. The clicked view v is used only by the last three branches, which pass
     * it on together with target.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Kind 0 first makes the duration field focusable in touch mode, because in touch
                // mode requestFocus is refused by a view that is not. It then requests focus and
                // opens the soft keyboard on the field.
                val activity = target as AddCustomSkillActivity
                (activity.findCachedView(R.id.editDuration) as AppCompatEditText?)?.isFocusableInTouchMode = true
                (activity.findCachedView(R.id.editDuration) as AppCompatEditText?)?.requestFocus()
                showKeyboard(activity, activity.findCachedView(R.id.editDuration) as AppCompatEditText)
            }
            1 -> {
                val activity = target as NewAdvertActivity
                activity.finish()
            }
            2 -> {
                val activity = target as AnalyticsActivity
                activity.finish()
            }
            3 -> {
                val activity = target as ChatListActivity
                activity.finish()
            }
            4 -> {
                val activity = target as ChatMessagesActivity
                val adapter = activity.adapter
                // The caller gets RESULT_OK only when an adapter exists and holds items. With no
                // adapter, or an empty one, no result is set here before leaving for the chat
                // list.
                val hadMessages = adapter != null && !adapter.isEmpty()
                if (hadMessages) {
                    activity.setResult(Activity.RESULT_OK)
                }
                activity.exitToChatList()
            }
            5 -> {
                val fragment = target as PortfolioImagePagerAdapter
                // Nothing happens when no listener is registered.
                fragment.listener?.onAddImageClick()
            }
            6 -> {
                val activity = target as ReferralTransactionsActivity
                activity.finish()
            }
            7 -> {
                val activity = target as VelleNorActivity
                activity.finish()
            }
            8 -> {
                val activity = target as TransactionsActivity
                activity.finish()
            }
            9 -> {
                val activity = target as TutorialActivity
                // Moves the tutorial back one page. A missing pager is read as page 0, and the
                // safe call then skips the write, so nothing changes.
                val pager = activity.findCachedView(R.id.viewPager) as ViewPager?
                val currentItem = if (pager != null) pager.currentItem else 0
                (activity.findCachedView(R.id.viewPager) as ViewPager?)?.currentItem = currentItem - 1
            }
            10 -> {
                val activity = target as WorkingTimeActivity
                activity.finish()
            }
            11 -> {
                val adapter = target as AttachSkillAdapter
                // Kinds 11 and 12 only emit true on the adapter's stream; whatever subscribes to
                // expansionChanges or addClicks does the actual work.
                adapter.expansionChanges.onNext(true)
            }
            12 -> {
                val adapter = target as PortfolioAdapter
                adapter.addClicks.onNext(true)
            }
            13 -> {
                val holder = target as CheckableViewHolder
                // A null check box is ignored.
                holder.checkBox?.toggle()
            }
            14 -> {
                val dialog = target as ConfirmDialog
                // The positive action runs first, if one is set, and the dialog is dismissed
                // either way.
                dialog.positiveAction?.run()
                dialog.dismiss()
            }
            15 -> {
                val holder = target as PopupHolder
                holder.popupWindow?.dismiss()
                // The reference is cleared after dismissing, so the holder no longer points at a
                // closed window.
                holder.popupWindow = null
            }
            16 -> {
                val dialog = target as CancelEventDialog
                // Kinds 16 to 18 close their dialog or fragment through dismissSafely rather than
                // calling dismiss directly.
                dialog.dismissSafely()
            }
            17 -> {
                val fragment = target as RespondAdvertFragment
                fragment.dismissSafely()
            }
            18 -> {
                val dialog = target as MessageDialog2
                dialog.dismissSafely()
            }
            19 -> {
                val fragment = target as UpdateEventDurationFragment
                var duration = fragment.duration
                // Kind 19 lowers the duration by 15, clamped at 0, and does nothing when it is
                // already 0 or less. For example, 40 becomes 25 and the minus button stays as it
                // is. 30 becomes 15, so the button is disabled and given the
                // btn_minus_duration_accent_alpha icon. 10 gives -5, which is stored as 0.
                if (duration > 0) {
                    duration -= 15
                    fragment.duration = duration
                    if (duration < 0) {
                        duration = 0
                        fragment.duration = duration
                    }
                    (fragment.getCachedView(R.id.tvDuration) as AppCompatTextView?)?.setText(DateTimeUtils.formatMinutes(fragment.duration))
                    if (duration <= 15) {
                        (fragment.getCachedView(R.id.btnReduceDuration) as AppCompatImageView?)?.setEnabled(false)
                        val resId = R.drawable.btn_minus_duration_accent_alpha
                        // A fragment without a context falls back to the application instance for
                        // loading the drawable.
                        val context = fragment.getContext() ?: FQApplication.getInstance()
                        var icon: Drawable? = null
                        // AppCompatResources is tried first; if it throws
                        // Resources.NotFoundException, ContextCompat loads the same id instead.
                        try {
                            icon = AppCompatResources.getDrawable(context, resId)
                        } catch (e: Resources.NotFoundException) {
                            icon = ContextCompat.getDrawable(context, resId)
                        }
                        (fragment.getCachedView(R.id.btnReduceDuration) as AppCompatImageView?)?.setImageDrawable(icon)
                    }
                }
            }
            20 -> {
                val fragment = target as CitySearchFragment
                val activity = fragment.getActivity()
                // The fragment's activity may be null here, and it is passed to hideKeyboard as it
                // is.
                hideKeyboard(activity, fragment.findView(R.id.editSearch) as AppCompatEditText)
            }
            21 -> {
                val dialog = target as SkillDetailsDialog
                // The duration text goes to the presenter as an unparsed string for rounding. An
                // empty string is sent when the field or its text is missing.
                dialog.presenter.roundDuration((dialog.findView(R.id.editDuration) as AppCompatEditText?)?.text?.toString() ?: "")
            }
            22 -> {
                val fragment = target as SalonProfileFragment
                // The analytics event is logged before the state reset, and it is logged even when
                // stateful is null.
                Analytics.getInstance().logEvent("PROFILE_Back_BUTTON_PRESSED")
                fragment.stateful?.resetState()
            }
            23 -> {
                val fragment = target as SkillSearchFragment
                fragment.onNavigateBack()
            }
            // Kinds 24 and 25, and every kind not listed above, hand the target and the clicked
            // view to static methods of the Stripe classes the target is cast to.
            24 -> BaseSheetActivity.Ve(target as PrimaryButton.UIState, v)
            25 -> ChallengeFragment.Ge(target as ChallengeFragment, v)
            else -> com.stripe.android.stripe3ds2.views.InformationZoneView.b(target as InformationZoneView, v)
        }
    }
}
