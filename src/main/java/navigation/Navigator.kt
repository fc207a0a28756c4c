package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.chat2.ChatCompanion
import app.chat2.ChatMessage
import app.domain.master.Master
import app.domain.master.User
import app.model.WorkingTime
import app.event2.EventOpenType
import app.portfolio.model.Portfolio
import app.search2.ResultKind
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.selbenia.feelqueen.ui.activities.add_custom_skill.AddCustomSkillActivity
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity
import com.selbenia.feelqueen.ui.activities.adverts.AdvertsActivity
import com.selbenia.feelqueen.ui.activities.chat_list.ChatListActivity
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.selbenia.feelqueen.ui.activities.client_payments.ClientPaymentsActivity
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.invite_info.InviteInfoActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.activities.portfolio_list_view.PortfolioListViewActivity
import com.selbenia.feelqueen.ui.activities.portfolio_new.NewPortfolioActivity
import com.selbenia.feelqueen.ui.activities.referral_transactions.ReferralTransactionsActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import com.selbenia.feelqueen.ui.activities.register_master_working_time.RegisterMasterWorkingTimeActivity
import com.selbenia.feelqueen.ui.activities.register_payment.RegisterPaymentActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
import com.selbenia.feelqueen.ui.activities.salon_employees.SalonEmployeesActivity
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity
import com.selbenia.feelqueen.ui.activities.search_results.SearchResultsActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import com.selbenia.feelqueen.ui.activities.sex_selection.VelleNorActivity
import com.selbenia.feelqueen.ui.activities.skills_edit.EditSkillsActivity
import com.selbenia.feelqueen.ui.activities.subscription.SubscriptionActivity
import com.selbenia.feelqueen.ui.activities.user_profile.ClientProfileActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import com.selbenia.feelqueen.ui.activities.working_time.WorkingTimeActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import com.selbenia.feelqueen.ui.main.MainNavigation
import androidx.annotation.StringRes
import java.io.Serializable
import main.BookingSource

/**
 * Opens the app's screens. Each method builds the intent with the extras its screen reads and
 * starts it through ActivityFinder.startActivity, for a result when a request code is given.
 * Callers reach it through ActivityFinder.find, which yields it only while their screen is alive.
 */
object Navigator {

    /**
     * The event screen in the given mode; [shouldFinish] marks it opened from the calendar,
     * which it returns to. [newTask] starts it afresh over a cleared task.
     */
    @JvmStatic
    @JvmOverloads
    fun openEventDetails(
        context: Context?,
        type: EventOpenType,
        id: String? = null,
        date: String? = null,
        shouldFinish: Boolean = false,
        notModify: Boolean = false,
        editMode: Boolean = false,
        requestCode: Int? = null,
        targetFragment: Fragment? = null,
        client: User? = null,
        showFeedback: Boolean = false,
        newTask: Boolean = false,
        ignoreWorkingTime: Boolean = false,
        disableReposting: Boolean = false,
        showAcceptDialog: Boolean = false,
        openAsDeclined: Boolean = false,
        openAsNotificated: Boolean = false
    ) {
        context ?: return
        val intent = Intent(context, EventDetailsActivity::class.java)
            .putExtra("event_view_type", type.name)
            .putExtra("event_id", id)
            .putExtra("event_date", date)
            .putExtra("is_from_calendar", shouldFinish)
            .putExtra("not_modify", notModify)
            .putExtra("edit_mode", editMode)
            .putExtra("client", client)
            .putExtra("show_add_feedback_dialog", showFeedback)
            .putExtra("ignore_working_time", ignoreWorkingTime)
            .putExtra("disable_reposting", disableReposting)
            .putExtra("show_accept_dialog", showAcceptDialog)
            .putExtra("open_as_declined", openAsDeclined)
            .putExtra("open_as_notificated", openAsNotificated)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityFinder.startActivity(intent, context, requestCode, targetFragment)
    }

    /**
     * The main screen on the given tab. It is brought back to the top when it already runs, or
     * opened over a cleared task with [clearTask]; [finishCurrent] closes the calling activity.
     */
    @JvmStatic
    @JvmOverloads
    fun openMain(
        context: Context?,
        eventId: String? = null,
        navigation: MainNavigation = MainNavigation.NOTHING,
        clearTask: Boolean = false,
        finishCurrent: Boolean = false,
        isFirstLogin: Boolean = false,
        isCompleteClientProfile: Boolean = false,
        showAcceptDialog: Boolean = false
    ) {
        context ?: return
        val intent = Intent(context, MainActivity::class.java)
            .putExtra("navigate_to", navigation.name)
            .putExtra("event_id", eventId)
            .putExtra("is_first_login", isFirstLogin)
            .putExtra("is_complete_client_profile", isCompleteClientProfile)
            .putExtra("show_accept_dialog", showAcceptDialog)
        intent.addFlags(
            if (clearTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        ActivityFinder.startActivity(intent, context)
        if (finishCurrent) (context as? Activity)?.finish()
    }

    fun openMainScreen(context: Context?) {
        openMain(context, clearTask = true)
    }

    /**
     * The screen the launch intent asked for (an event, a master or a salon) over the main
     * screen; just the main screen when it asked for none.
     */
    fun openScreen(context: Context?, eventId: String?, masterId: String?, salonId: String?) {
        openMain(context, clearTask = true)
        when {
            eventId != null -> openEventDetails(context, EventOpenType.EXISTING_EVENT, eventId)
            masterId != null -> masterId.toIntOrNull()?.let { openPicker(context, it) }
            salonId != null -> salonId.toIntOrNull()?.let { openSalonProfile(context, it) }
        }
    }

    /**
     * The launch screen, which routes by registration state and then opens what these ids name.
     */
    fun openLaunch(context: Context?, masterId: String? = null, salonId: String? = null, eventId: String? = null) {
        context ?: return
        val intent = Intent(context, LaunchActivity::class.java)
            .putExtra("master_id", masterId)
            .putExtra("salon_id", salonId)
            .putExtra("event_id", eventId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityFinder.startActivity(intent, context)
    }

    /**
     * The phone and SMS-code login; [clearTask] drops every screen below it.
     */
    fun openLogin(context: Context?, clearTask: Boolean) {
        startClean(context, Intent(context, LoginActivity::class.java), clearTask)
    }

    fun openPhoneValidation(context: Context?, clearTask: Boolean) {
        openLogin(context, clearTask)
    }

    fun openPayment(context: Context?, clearTask: Boolean) {
        startClean(context, Intent(context, RegisterPaymentActivity::class.java), clearTask)
    }

    /** The salon's payments: summary, bills and billing information (SalonPaymentsActivity reads the salon). */
    fun openSalonPayments(context: Context?, salon: Serializable) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, SalonPaymentsActivity::class.java).putExtra("salon", salon), context)
    }

    fun openSalonPhone(context: Context?, clearTask: Boolean) {
        startClean(context, Intent(context, RegisterSalonActivity::class.java), clearTask)
    }

    fun openRegisterSalon(context: Context?) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, RegisterSalonActivity::class.java), context)
    }

    fun openRegisterProfile(context: Context?, clearTask: Boolean) {
        startClean(context, Intent(context, RegisterProfileActivity::class.java), clearTask)
    }

    fun openRegisterMasterWorkingTime(context: Context?) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, RegisterMasterWorkingTimeActivity::class.java), context)
    }

    /**
     * The king/queen mode choice; [shouldClose] makes it close after the choice.
     */
    fun openVelleNor(context: Context?, shouldClose: Boolean) {
        context ?: return
        val intent = Intent(context, VelleNorActivity::class.java).putExtra("is_should_close", shouldClose)
        ActivityFinder.startActivity(intent, context)
    }

    @JvmStatic
    fun openUrl(context: Context?, url: String) {
        context ?: return
        ActivityFinder.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)), context)
    }

    /**
     * The system share sheet with the text and, when given, the image it points at.
     */
    fun shareText(context: Context?, text: String?, uri: Uri?) {
        context ?: return
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text)
        if (uri != null) {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        ActivityFinder.startActivity(Intent.createChooser(intent, null), context)
    }

    /**
     * A master's profile.
     */
    @JvmStatic
    @JvmOverloads
    fun openPicker(context: Context?, masterId: Int, hideNewEvent: Boolean = false) {
        context ?: return
        val intent = Intent(context, MasterProfileActivity::class.java)
            .putExtra("master_id", masterId)
            .putExtra("hide_new_event", hideNewEvent)
        ActivityFinder.startActivity(intent, context)
    }

    @JvmStatic
    @JvmOverloads
    fun openSalonProfile(
        context: Context?,
        salonId: Int,
        hideNewEvent: Boolean = false,
        fromSearchResults: Boolean = false,
        requestCode: Int? = null
    ) {
        context ?: return
        val intent = Intent(context, SalonProfileActivity::class.java)
            .putExtra("salon_id", salonId)
            .putExtra("hide_new_event", hideNewEvent)
            .putExtra("from_search_results", fromSearchResults)
        ActivityFinder.startActivity(intent, context, requestCode)
    }

    fun openClientProfile(context: Context?, clientId: Int) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, ClientProfileActivity::class.java).putExtra("client_id", clientId), context)
    }

    fun openReviews(context: Context?, userId: Int, role: AccountRole) {
        context ?: return
        val intent = Intent(context, ReviewsActivity::class.java)
            .putExtra("user_id", userId)
            .putExtra("account_role", role.str)
        ActivityFinder.startActivity(intent, context)
    }

    /**
     * A chat: an existing one by [chatId], or the one with [companion], about [salonId] when a
     * salon is its other side; for a result when a request code is given.
     */
    fun openChatMessages(
        context: Context?,
        companion: ChatCompanion? = null,
        salonId: Int? = null,
        chatId: Int? = null,
        requestCode: Int? = null
    ) {
        context ?: return
        val intent = Intent(context, ChatMessagesActivity::class.java)
            .putExtra(Intent.EXTRA_USER, companion as Serializable?)
            .putExtra("salon_id", salonId ?: -1)
            .putExtra("chat_id", chatId ?: -1)
        ActivityFinder.startActivity(intent, context, requestCode)
    }

    fun openChatList(context: Context?) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, ChatListActivity::class.java), context)
    }

    /**
     * The client's payment cards.
     */
    @JvmStatic
    fun openClientPayments(context: Context?) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, ClientPaymentsActivity::class.java), context)
    }

    /**
     * The add-card screen, for a result when a request code is given; [showTopup] lets it offer
     * the top-up periodicity.
     */
    @JvmStatic
    @JvmOverloads
    fun openAddPaymentAccount(
        context: Context?,
        fragment: Fragment? = null,
        requestCode: Int? = null,
        periodicity: List<*>? = null,
        showTopup: Boolean = false
    ) {
        context ?: return
        val intent = Intent(context, AddPaymentAccountActivity::class.java)
            .putExtra("show_topup_periodicity", showTopup)
        if (periodicity != null) intent.putExtra("topup_periodicity_list", ArrayList(periodicity))
        ActivityFinder.startActivity(intent, context, requestCode, fragment)
    }

    /** The salon's masters, to pick one for an event; the pick returns under [requestCode]. */
    fun openZalriTix(
        context: Context?,
        isEditEventMaster: Boolean,
        salonId: Int?,
        salon: java.io.Serializable?,
        allSkills: ArrayList<*>?,
        eventDate: String?,
        eventSkillIds: ArrayList<Int>?,
        eventCustomSkillIds: ArrayList<Int>?,
        requestCode: Int
    ) {
        context ?: return
        val intent = Intent(context, ZalriTixActivity::class.java)
            .putExtra("is_edit_event_master", isEditEventMaster)
            .putExtra("salon_id", salonId ?: -1)
            .putExtra("salon", salon)
            .putExtra("all_skills", allSkills)
            .putExtra("event_date", eventDate)
            .putExtra("event_skill_ids", eventSkillIds)
            .putExtra("event_custom_skill_ids", eventCustomSkillIds)
        ActivityFinder.startActivity(intent, context, requestCode, null)
    }

    /** The provider's service categories, to choose an event's services; they return as "categories". */
    fun openServicesSelection(
        context: Context?,
        type: ResultKind,
        categories: ArrayList<*>?,
        isCurrentServiceProvider: Boolean,
        master: java.io.Serializable?,
        salon: java.io.Serializable?,
        isEditEventSkills: Boolean,
        isEditSkills: Boolean,
        currencyId: Int,
        availableDuration: Int,
        requestCode: Int
    ) {
        context ?: return
        val intent = Intent(context, ServiceProviderCategoriesActivity::class.java)
            .putExtra("service_provider_type", type.value)
            .putExtra("categories", categories)
            .putExtra("is_current_service_provider", isCurrentServiceProvider)
            .putExtra("master", master)
            .putExtra("salon", salon)
            .putExtra("is_edit_event_skills", isEditEventSkills)
            .putExtra("is_edit_skills", isEditSkills)
            .putExtra("currency_id", currencyId)
            .putExtra("available_duration", availableDuration)
        ActivityFinder.startActivity(intent, context, requestCode, null)
    }

    fun openSubscription(context: Context?) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, SubscriptionActivity::class.java), context)
    }

    fun openInviteInfo(context: Context?) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, InviteInfoActivity::class.java), context)
    }

    fun openReferralTransactions(context: Context?, virtualBalance: String?) {
        context ?: return
        val intent = Intent(context, ReferralTransactionsActivity::class.java).putExtra("virtual_balance", virtualBalance)
        ActivityFinder.startActivity(intent, context)
    }

    fun openSalonEmployees(context: Context?, fromRegister: Boolean) {
        context ?: return
        val intent = Intent(context, SalonEmployeesActivity::class.java).putExtra("is_register_flow", fromRegister)
        ActivityFinder.startActivity(intent, context)
    }

    /**
     * The service list of the user ([kind] USER) or of the salon [providerId], for a result.
     */
    fun openEditSkills(context: Context?, kind: ResultKind, providerId: Int?, requestCode: Int) {
        context ?: return
        val intent = Intent(context, EditSkillsActivity::class.java)
            .putExtra("service_provider_type", kind.value)
            .putExtra("service_provider_id", providerId ?: -1)
        ActivityFinder.startActivity(intent, context, requestCode)
    }

    /**
     * The service picker over [categories]; the chosen ones come back as the result. For searching masters
     * it lists the catalog instead, and the pick opens the search results.
     */
    fun openSelectSkills(context: Context?, categories: List<SkillCategory>?, requestCode: Int, isForSearchMasters: Boolean = false) {
        context ?: return
        val intent = Intent(context, SelectSkillsActivity::class.java)
            .putExtra("categories", categories?.let { ArrayList(it) })
            .putExtra("is_for_search_masters", isForSearchMasters)
        ActivityFinder.startActivity(intent, context, requestCode)
    }

    /**
     * Masters (or, with [isSalon], salons) offering the selected services, under a title.
     */
    fun openSearchResults(
        context: Context?,
        selectedSkills: ArrayList<SkillCategory>? = null,
        bookingSource: Any? = null,
        title: String? = null,
        subtitle: String? = null,
        isSalon: Boolean = false
    ) {
        context ?: return
        val intent = Intent(context, SearchResultsActivity::class.java)
            .putExtra("all_skills", selectedSkills)
            .putExtra("search_masters_mode", if (isSalon || bookingSource == BookingSource.TOP_SALONS) ResultKind.SALON.value else ResultKind.USER.value)
            .putExtra("title", title)
            .putExtra("subtitle", subtitle)
        ActivityFinder.startActivity(intent, context)
    }

    /**
     * The custom-service form of the master or the salon, editing [customSkillId] when given.
     */
    fun openAddCustomSkill(
        context: Context?,
        masterId: Int?,
        salonId: Int?,
        customSkillId: Int?,
        requestCode: Int,
        fragment: Fragment?
    ) {
        context ?: return
        val intent = Intent(context, AddCustomSkillActivity::class.java)
            .putExtra("master_id", masterId ?: -1)
            .putExtra("salon_id", salonId ?: -1)
            .putExtra("custom_skill_id", customSkillId ?: -1)
        ActivityFinder.startActivity(intent, context, requestCode, fragment)
    }

    /**
     * The portfolio work form: a new work of [portfolioType] from the image source [imageSource],
     * or the work [portfolio] at [index].
     */
    fun openNewPortfolio(
        context: Context?,
        type: ResultKind?,
        index: Int?,
        portfolio: Portfolio?,
        portfolioType: PortfolioType?,
        imageSource: Int?,
        requestCode: Int,
        fragment: Fragment?
    ) {
        context ?: return
        val intent = Intent(context, NewPortfolioActivity::class.java)
            .putExtra("service_provider_type", type?.value)
            .putExtra("portfolio_id", index ?: -1)
            .putExtra("portfolio", portfolio)
            .putExtra("portfolio_type", portfolioType?.name)
            .putExtra("image_source_type", imageSource ?: -1)
        ActivityFinder.startActivity(intent, context, requestCode, fragment)
    }

    /**
     * The referral balance screen, under the name the master profile uses.
     */
    fun openBalance(context: Context?, virtualBalance: String?) {
        openReferralTransactions(context, virtualBalance)
    }

    /**
     * The main screen again after the account's mode changed (a master who stopped working as
     * one); [clearTask] drops the screens below.
     */
    fun openAccountSettings(context: Context?, clearTask: Boolean) {
        openMain(context, clearTask = clearTask)
    }

    /**
     * The login; opened from a profile it keeps the profile beneath, else it drops every screen.
     */
    fun openSignIn(context: Context?, fromProfile: Boolean) {
        openLogin(context, !fromProfile)
    }

    /**
     * The profile form of the registration; opened from a profile it keeps the profile beneath.
     */
    fun openProfileSetup(context: Context?, fromProfile: Boolean) {
        openRegisterProfile(context, !fromProfile)
    }

    /**
     * The chat [message] belongs to.
     */
    fun openConversation(context: Context?, message: ChatMessage?) {
        openChatMessages(context, chatId = message?.chatId)
    }

    /**
     * The portfolio works of the user ([kind] USER) or the salon [providerId], for a result.
     */
    fun openAddPhoto(context: Context?, kind: ResultKind, providerId: Int?, requestCode: Int, fragment: Fragment?) {
        context ?: return
        val intent = Intent(context, PortfolioListViewActivity::class.java)
            .putExtra("service_provider_type", kind.value)
            .putExtra("service_provider_id", providerId ?: -1)
        ActivityFinder.startActivity(intent, context, requestCode, fragment)
    }

    /**
     * The service categories of [master]; [editAuthorized] lets the services be edited,
     * [isEventEdit] picks them for an event, and [readOnly] shows another's services.
     */
    fun openServices(
        context: Context?,
        kind: ResultKind,
        categories: List<SkillCategory>?,
        isEventEdit: Boolean,
        master: Master?,
        readOnly: Boolean,
        editAuthorized: Boolean,
        currencyId: Int,
        requestCode: Int,
        fragment: Fragment?
    ) {
        context ?: return
        val intent = Intent(context, ServiceProviderCategoriesActivity::class.java)
            .putExtra("service_provider_type", kind.value)
            .putExtra("categories", categories?.let { ArrayList(it) })
            .putExtra("is_edit_event_skills", isEventEdit)
            .putExtra("master", master)
            .putExtra("is_current_service_provider", !readOnly)
            .putExtra("is_edit_skills", editAuthorized)
            .putExtra("currency_id", currencyId)
        ActivityFinder.startActivity(intent, context, requestCode, fragment)
    }

    /**
     * The working time of [master] (a USER [kind]) or of a salon, editable with [editable];
     * [categories] are the services it is shown for.
     */
    fun openWorkingTime(
        context: Context?,
        kind: ResultKind,
        editable: Boolean,
        time: WorkingTime?,
        master: Master?,
        categories: List<*>?
    ) {
        context ?: return
        val intent = Intent(context, WorkingTimeActivity::class.java)
            .putExtra("service_provider_type", kind.value)
            .putExtra("is_editable", editable)
            .putExtra("working_time", time)
            .putExtra("master", master)
            .putExtra("categories", categories?.let { ArrayList(it) })
        ActivityFinder.startActivity(intent, context)
    }

    /**
     * The adverts of the master [masterId].
     */
    fun openAdverts(context: Context?, masterId: Int) {
        context ?: return
        ActivityFinder.startActivity(Intent(context, AdvertsActivity::class.java).putExtra("master_id", masterId)
            .putExtra("from_user_details", true), context)
    }

    private fun startClean(context: Context?, intent: Intent, clearTask: Boolean) {
        context ?: return
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityFinder.startActivity(intent, context)
    }

    /** Shows the string as an error on a screen that shows messages. */
    fun showErrorMessage(context: Context?, @StringRes messageId: Int) {
        val view = context as? app.mvp.view.BaseView ?: return
        view.showError(context.getString(messageId))
    }

    fun showInfoMessage(context: Context?, @StringRes messageId: Int) {
        val view = context as? app.mvp.view.BaseView ?: return
        view.showInfo(context.getString(messageId))
    }

    /** The gallery, to pick one image ([multiple]: several) for [requestCode]. */
    fun openImagePicker(context: Context?, requestCode: Int, multiple: Boolean) {
        context ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        ActivityFinder.startActivity(intent, context, requestCode)
    }

    /**
     * A new event with a master opened from a profile; the event screen takes the master and
     * services from the stored new event, and returns under [requestCode].
     */
    fun openBooking(
        context: Context?,
        kind: ResultKind,
        isNewEventVisible: Boolean,
        client: app.favourite.FavouriteClient?,
        master: Master?,
        services: List<app.skills.model.Skill>?,
        requestCode: Int,
        fragment: Fragment?
    ) {
        openEventDetails(
            context,
            if (kind == ResultKind.SALON) EventOpenType.NEW_EVENT_BY_SALON else EventOpenType.NEW_EVENT_BY_CLIENT,
            notModify = !isNewEventVisible,
            requestCode = requestCode,
            targetFragment = fragment
        )
    }

    /**
     * The launch screen again once the account changed (a salon created, the role switched), for the
     * request [requestCode]; with [clearTask] it starts a fresh task, so the start routes anew.
     */
    fun openLaunch(context: Context?, requestCode: Int, clearTask: Boolean) {
        context ?: return
        val intent = Intent(context, LaunchActivity::class.java)
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        ActivityFinder.startActivity(intent, context, requestCode)
    }

    /**
     * Tech support: the support contacts are not part of the code here, so this opens the mail apps'
     * composer with the support subject and the address left to the user; [shouldShowMasterContacts]
     * (the contacts for masters rather than salons) has no other contacts to choose between.
     */
    fun openContacts(context: Context?, shouldShowMasterContacts: Boolean = false) {
        context ?: return
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(com.selbenia.feelqueen.R.string.contact_tech_support))
        ActivityFinder.startActivity(Intent.createChooser(intent, null), context)
    }

    /** The category picker over [categories] (the service picker); the chosen ones come back as the result. */
    fun openCategories(context: Context?, categories: List<SkillCategory?>?, requestCode: Int) =
        openSelectSkills(context, categories?.filterNotNull(), requestCode)

    /** A guest's tap on a tab that needs an account: the login, keeping the screens below it. */
    fun openAuthorize(context: Context?, index: Int) = openLogin(context, false)
}
