/*
 * Routes one View click to one of many activities, adapters and dialogs, picked by an integer kind
 * fixed when the listener is built, so a single listener class serves every click site. The target
 * is cast to the type that kind expects and one action runs on it. Actions include finishing an
 * activity, dismissing a dialog, handing field text to a presenter, pushing a value into an
 * adapter's stream, or passing the target and view to a static member of a library class. The
 * router keeps no state of its own; all state lives in the target.
 */
package app.click

import android.content.res.Resources
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity
import com.selbenia.feelqueen.ui.activities.client_payments.ClientPaymentsActivity
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.ui.activities.finances.FinancesActivity
import com.selbenia.feelqueen.ui.activities.portfolio_list_view.PortfolioListViewActivity
import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import com.selbenia.feelqueen.ui.activities.subscription.SubscriptionActivity
import com.stripe.android.paymentsheet.PaymentSheetActivity
import com.stripe.android.stripe3ds2.views.InformationZoneView
import com.stripe.android.view.PaymentMethodsAdapter
import analytics.Analytics
import app.dialogs.PaymentDialogFragment
import app.dialogs.RemoveClientDialog
import app.dialogs.UpdateEventDurationFragment
import app.ui.dismissSafely
import app.ui.hideKeyboard
import app.ui.adapter.PortfolioAdapter
import app.ui.adapter.SectionAdapter
import search2.CitySearchFragment
import timeslot.SelectDateTimeFragment
import skill.edit.SkillDetailsDialog
import filter.FilterFragment
import app.imageviewer.ImageViewerDialogFragment
import app.menuoptions.MenuOptionsFragment
import search.SearchFragment
import transactiondetails.TransactionDetailsFragment
import app.booking.ui.DateTimeUtils
import app.search2.ResultKind
import kotlinx.android.synthetic.main.activity_add_custom_skill.editDuration
import kotlinx.android.synthetic.main.fragment_search_city.editSearch
import kotlinx.android.synthetic.main.fragment_update_event_duration.btnReduceDuration
import kotlinx.android.synthetic.main.fragment_update_event_duration.tvDuration

/**
 * The target must be an instance of the type that the kind's branch casts to; a mismatched pair is
 * accepted here and only fails with ClassCastException when the view is clicked.
 */
class ActionClickRouter(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Kinds 0 to 24 each have a branch; any other value, negative or larger, takes the final
        // branch and needs a PaymentMethodsAdapter target.
        when (kind) {
            // The duration text is passed as a string, or as an empty string when the view or its
            // text is null, so parsing is left to the presenter.
            0 -> { val a = target as AddCustomSkillActivity; with(a) { presenter.increaseDuration(editDuration?.text?.toString() ?: "") } }
            // Passes false here, while ClickRouter's kind 1 on the same activity passes true, so
            // the two routers cover both choices.
            1 -> { val a = target as AddPaymentAccountActivity; with(a) { presenter.setPrimary(false) } }
            2 -> { val a = target as ClientPaymentsActivity; with(a) { finish() } }
            3 -> { val a = target as EventsActivity; with(a) { finish() } }
            4 -> { val a = target as FavoritesActivity; with(a) { presenter.onActionClicked() } }
            5 -> { val a = target as FinancesActivity; with(a) { finish() } }
            6 -> { val a = target as PortfolioListViewActivity; with(a) { finish() } }
            7 -> { val a = target as ReviewsActivity; with(a) { finish() } }
            8 -> { val a = target as SelectSkillsActivity; with(a) { Analytics.getInstance().logEvent("ALLSERVICES_Back_BUTTON_PRESSED"); finish() } }
            9 -> { val a = target as SubscriptionActivity; with(a) { finish() } }
            // Emits SALON into the adapter's serviceClicks stream; whatever subscribes to that
            // stream reacts, not this router.
            10 -> { val a = target as SectionAdapter; with(a) { serviceClicks.onNext(ResultKind.SALON) } }
            11 -> { val a = target as PortfolioAdapter; with(a) { addClicks.onNext(true) } }
            12 -> { val a = target as PaymentDialogFragment; with(a) { dismissSafely() } }
            13 -> { val a = target as RemoveClientDialog; with(a) { dismissSafely() } }
            14 -> {
                val a = target as UpdateEventDurationFragment
                with(a) {
                    // Adds 15 minutes per tap while the value is under 480: 465 becomes 480, and
                    // later taps leave it unchanged. The label is refreshed only when the value
                    // changes.
                    if (duration < 480) { duration += 15; tvDuration?.text = DateTimeUtils.formatMinutes(duration) }
                    // The value can equal 30 here only if this tap raised it from 15. That is the
                    // single case where the reduce button is re-enabled and given its accent icon.
                    if (duration == 30) {
                        btnReduceDuration?.isEnabled = true
                        // Fall back to the application context when the fragment is detached
                        val ctx = context ?: FQApplication.appContext()
                        // AppCompatResources is tried first; if it throws
                        // Resources.NotFoundException, ContextCompat loads the same drawable id
                        // instead, and that result is set on the button.
                        val drawable = try {
                            AppCompatResources.getDrawable(ctx, R.drawable.btn_minus_duration_accent)
                        } catch (e: Resources.NotFoundException) {
                            ContextCompat.getDrawable(ctx, R.drawable.btn_minus_duration_accent)
                        }
                        btnReduceDuration?.setImageDrawable(drawable)
                    }
                }
            }
            // Hides the keyboard tied to the search field, then dismisses; kind 21 does the same
            // for SearchFragment.
            15 -> { val a = target as CitySearchFragment; with(a) { hideKeyboard(activity, editSearch); dismissSafely() } }
            16 -> { val a = target as SelectDateTimeFragment; with(a) { dismissSafely() } }
            // Makes the same increase call as kind 0, but on the dialog's presenter with the
            // dialog's own editDuration field.
            17 -> { val a = target as SkillDetailsDialog; with(a) { presenter.increaseDuration(editDuration?.text?.toString() ?: "") } }
            18 -> { val a = target as FilterFragment; with(a) { dismissSafely() } }
            19 -> { val a = target as ImageViewerDialogFragment; with(a) { dismissSafely() } }
            20 -> { val a = target as MenuOptionsFragment; with(a) { dismissSafely() } }
            21 -> { val a = target as SearchFragment; with(a) { hideKeyboard(activity, editSearch); dismissSafely() } }
            22 -> { val a = target as TransactionDetailsFragment; with(a) { dismissSafely() } }
            // Kinds 23 and 24 and the else branch hand the target and the clicked view to a static
            // member of a library class, so the click behaviour is decided there.
            23 -> PaymentSheetActivity.cf(target as PaymentSheetActivity, v)
            24 -> InformationZoneView.c(target as InformationZoneView, v)
            else -> PaymentMethodsAdapter.g(target as PaymentMethodsAdapter, v)
        }
    }
}
