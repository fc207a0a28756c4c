/*
 * Routes clicks from many screens through one listener. The action code fixed at construction
 * picks a branch, and that branch casts target to the type it expects. A code paired with the
 * wrong target type throws ClassCastException on click, and any code outside 0 to 28 treats target
 * as an AuthDialogFragment and starts sign-in. The clicked view is never read.
 */
package app.click

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import analytics.Analytics
import app.dialogs.SelectDateFragment
import app.dialogs.SelectImageFragment
import app.dialogs.UpdateAvatarDialog
import app.ui.adapter.SectionAdapter
import app.ui.dismissSafely
import app.ui.disabledtime.QuickDisableWorkingTimeFragment
import app.ui.dialog.ConfirmDialog
import app.ui.holder.SelectableViewHolder
import app.ui.holder2.MasterViewHolder
import app.ui.holder2.MultiTypeHolder
import app.ui.holder2.ServiceItemViewHolder2
import app.ui.hideKeyboard
import app.ui.portfolio.PortfolioDialogFragment
import app.ui.showKeyboard
import app.search2.ResultKind
import app.profile.SalonProfileFragment
import app.map.SearchFragment
import app.panels.MasterProfileFragment
import advertlist.AdvertListFragment
import clientprofile.ClientProfileFragment
import paging.BaseSearchFragment
import skill.edit.SkillDetailsDialog
import ui.dialog.AuthDialogFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity
import com.selbenia.feelqueen.ui.activities.add_salon_employee.AddSalonEmployeeActivity
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity
import com.selbenia.feelqueen.ui.activities.master_gallery_works.MasterGalleryWorksActivity
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity

// Shared click handler: [action] selects the behaviour, [target] is the object it acts on.
class ActionClickListener(

    @JvmField val action: Int,

    @JvmField val target: Any

): View.OnClickListener {

    override fun onClick(view: View?) {

        when (action) {

            // Codes 0 to 9 close their activity with finish, except code 3, which goes through the
            // event screen's own back handling.
            0 -> (target as AddCustomSkillActivity).finish()

            1 -> (target as AddPaymentAccountActivity).finish()

            2 -> (target as AddSalonEmployeeActivity).finish()

            3 -> (target as EventDetailsActivity).onBackClicked()

            4 -> (target as NorviVanActivity).finish()

            5 -> (target as MasterGalleryWorksActivity).finish()

            6 -> (target as NorriVexActivity).finish()

            7 -> (target as ZalriTixActivity).finish()

            8 -> (target as SalonPaymentsActivity).finish()

            9 -> (target as ServiceProviderCategoriesActivity).finish()

            // Advances the tutorial pager by one page, so from page 2 it moves to 3. If the pager
            // is not found, the read falls back to 0 and the safe call skips the write.
            10 -> {

                val activity = target as TutorialActivity

                val position = activity
                    .findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0

                activity
                    .findViewById<ViewPager>(R.id.viewPager)?.currentItem = position + 1

            }

            // Emits ResultKind.USER on the adapter's serviceClicks stream; what follows is up to
            // its subscribers.
            11 -> {

                (target as SectionAdapter).serviceClicks.onNext(ResultKind.USER)

            }

            12 -> {

                val holder = target as RecyclerView.ViewHolder

                // Other holder types fall through with no effect. performClick fires the
                // checkbox's own click listener as well as toggling it, unlike code 15, which only
                // toggles.
                if (holder is ServiceItemViewHolder2) {

                    val checkBox = holder.itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)

                    if (checkBox != null) checkBox.performClick()

                }

            }

            13 -> {

                val holder = target as SelectableViewHolder

                // Asks the listener about the holder's current adapter position; with no listener
                // nothing happens.
                holder.listener?.isItemEnabled(holder.adapterPosition)

            }

            14 -> {

                (target as MasterViewHolder).clickRelay.onNext(-1)

            }

            15 -> {

                val holder = target as MultiTypeHolder

                val checkBox = holder.itemView.findViewById<AppCompatCheckBox>(com.stripe.android.R.id.checkbox)

                if (checkBox != null) checkBox.toggle()

            }

            16 -> {

                val dialog = target as ConfirmDialog

                // The negative action, when set, runs before the dialog is dismissed; with none
                // set the dialog simply closes.
                dialog.negativeAction?.run()

                dialog.dismiss()

            }

            // Codes 17 to 19, 22 and 23 close their fragment through dismissSafely.
            17 -> (target as SelectDateFragment).dismissSafely()

            18 -> (target as UpdateAvatarDialog).dismissSafely()

            19 -> (target as SelectImageFragment).dismissSafely()

            20 -> {

                val fragment = target as BaseSearchFragment<*>

                val activity = fragment.activity

                val editSearch = fragment.requireView().findViewById<AppCompatEditText>(R.id.editSearch)

                // The keyboard is hidden before dismissing, while the fragment's view still
                // supplies editSearch. requireView throws if the fragment has no view.
                hideKeyboard(activity, editSearch)

                fragment.dismissSafely()

            }

            21 -> {

                val dialog = target as SkillDetailsDialog

                // A view that is not focusable in touch mode cannot take focus while the device is
                // in touch mode, so this step must come before requestFocus and before the
                // keyboard is shown.
                dialog.view
                    ?.findViewById<AppCompatEditText>(R.id.editDuration)?.isFocusableInTouchMode = true

                dialog.view
                    ?.findViewById<AppCompatEditText>(R.id.editDuration)?.requestFocus()

                showKeyboard(dialog.activity, dialog.requireView().findViewById<AppCompatEditText>(R.id.editDuration))

            }

            22 -> (target as PortfolioDialogFragment).dismissSafely()

            23 -> (target as QuickDisableWorkingTimeFragment).dismissSafely()

            // Codes 24 and 25 reach the fragment's host; a null host makes the click a no-op.
            24 -> (target as AdvertListFragment).host?.onHostAction()

            25 -> (target as ClientProfileFragment).host?.resetState()

            26 -> {

                // Codes 26 and 28 log an analytics event before handing the close to the fragment.
                val fragment = target as MasterProfileFragment

                Analytics.getInstance().logEvent("PROFILE_Back_BUTTON_PRESSED")

                fragment.stateful?.resetState()

            }

            27 -> (target as SalonProfileFragment).presenter.onCloseClicked()

            28 -> {

                val fragment = target as SearchFragment

                Analytics.getInstance().logEvent("MAP_BeautyDetails_Close_BUTTON_PRESSED")

                fragment.presenter.onDetailsCloseClicked()

            }

            else -> (target as AuthDialogFragment).onSignInClicked()

        }

    }
}
