/*
 * Supplies user-visible text, colours, one dimension and drawable ids to callers of the
 * ResourceProvider interface, and looks all of them up through the single Android Context given to
 * the constructor. Nearly every string member goes through getString(resId), so a null context
 * yields empty strings. The colour members yield 0 in that case, and the drawable-id functions
 * still return their constant ids because they never touch the context. Nothing is cached: each
 * property read or function call does a fresh resource lookup, so results follow the configuration
 * the held context has at that moment. Many menu, title and error functions forward to sibling
 * members or reuse the same resource id, so editing one resource can change several members at
 * once.
 */
package app.strings

import app.ui.getDimensionAttribute
import android.content.Context
import androidx.core.content.ContextCompat
import app.resources.ResourceProvider
import com.selbenia.feelqueen.R

/**
 * Silences the static-analysis rules named for empty function bodies, which the doNothing
 * overrides near the end of the class have; removing it lets those checks flag the class again.
 */
@Suppress("EmptyFunctionBlock", "FunctionEmptyBlock")
class LocalizedStrings(@JvmField val context: Context?) : ResourceProvider {
    /**
     * Like every string getter here, this uses a custom get(), so each read calls getString again
     * instead of returning a stored value. If Context.getString receives an id with no matching
     * resource, Android throws Resources.NotFoundException; the empty-string fallback covers only
     * the missing-context case.
     */
    override val paymentMethods: String
        get() = getString(R.string.payment_methods)

    // Falls back to an empty string when there is no context.
    fun getString(resId: Int): String = context?.getString(resId) ?: ""

    override val selectDateAndTime: String
        get() = getString(R.string.select_date_and_time)

    /**
     * The same d_app_mode resource backs appModeText(), appModeMenuText() and appModeTitle()
     * below, so all four members return identical text.
     */
    override val d_appMode: String
        get() = getString(R.string.d_app_mode)
    override val errorUnknownPaymentError: String
        get() = getString(R.string.error_unknown_payment_error)
    override val logout: String
        get() = getString(R.string.logout)
    override val searchProfessionalEnding2: String
        get() = getString(R.string.search_professional_ending_2)
    override val typeOfRevenue: String
        get() = getString(R.string.type_of_revenue)
    override val allServices: String
        get() = getString(R.string.all_services)
    override val totalPayable: String
        get() = getString(R.string.total_payable)
    override val enterAddressOfService: String
        get() = getString(R.string.enter_address_of_service)
    override val createSalon: String
        get() = getString(R.string.create_salon)
    override val addRevenueExpense: String
        get() = getString(R.string.add_revenue_expense)
    override val typeOfExpenses: String
        get() = getString(R.string.type_of_expenses)
    override val enterRequiredAmount: String
        get() = getString(R.string.enter_required_amount)
    override val commissionFeelQueen: String
        get() = getString(R.string.commission_feel_queen)
    override val errorInvalidAmount: String
        get() = getString(R.string.error_invalid_amount)
    override val paymentMethodNotSelected: String
        get() = getString(R.string.payment_method_not_selected)
    override val searchResultsNothingFoundTitle: String
        get() = getString(R.string.search_results_nothing_found_title)
    override val searchResultsMastersNotFoundTitle: String
        get() = getString(R.string.search_results_masters_not_found_title)
    override val searchResultsSalonsNotFoundTitle: String
        get() = getString(R.string.search_results_salons_not_found_title)
    override val searchResultsNotFoundStartMessage: String
        get() = getString(R.string.search_results_not_found_start_message)
    override val searchResultsNotFoundResultsForService: String
        get() = getString(R.string.search_results_not_found_results_for_service)
    override val searchResultsNotFoundResultsForDate: String
        get() = getString(R.string.search_results_not_found_results_for_date)
    override val searchResultsNotFoundResultsMetro: String
        get() = getString(R.string.search_results_not_found_results_metro)
    override val searchResultsNotFoundResultsNearMetro: String
        get() = getString(R.string.search_results_not_found_results_near_metro)
    override val searchResultsNotFoundResultsWithPrice: String
        get() = getString(R.string.search_results_not_found_results_with_price)
    override val searchResultsNotFoundResultsWithWorkAtClient: String
        get() = getString(R.string.search_results_not_found_results_with_work_at_client)
    override val searchResultsNotFoundResultsWorkAtClient: String
        get() = getString(R.string.search_results_not_found_results_work_at_client)
    override val serviceProvidersNearby: String
        get() = getString(R.string.service_providers_nearby)
    override val showRoute: String
        get() = getString(R.string.show_route)
    override val book: String
        get() = getString(R.string.book)
    override val callDialogConfirmeMessage: String
        get() = getString(R.string.call_dialog_confirme_message)
    override val shareMasterProfileDescription: String
        get() = getString(R.string.share_master_profile_description)
    override val callDialogConfirme: String
        get() = getString(R.string.call_dialog_confirme)
    override val shareCurrentMasterProfileDescription: String
        get() = getString(R.string.share_current_master_profile_description)
    override val addPortfolioWorkPlaceDescriptionHint: String
        get() = getString(R.string.add_portfolio_work_place_description_hint)
    override val addPortfolioWorkDescriptionLabel: String
        get() = getString(R.string.add_portfolio_work_description_label)
    override val addPortfolioWorkExampleDescriptionHint: String
        get() = getString(R.string.add_portfolio_work_example_description_hint)
    override val editProfile: String
        get() = getString(R.string.edit_profile)
    override val copyProfileLink: String
        get() = getString(R.string.copy_profile_link)
    override val linkCopiedToBuffer: String
        get() = getString(R.string.link_copied_to_buffer)
    override val stopWorkingAsMaster: String
        get() = getString(R.string.stop_working_as_master)
    override val masterProfileSectionWorkingTimeTitle: String
        get() = getString(R.string.master_profile_section_working_time_title)
    override val masterProfileSectionAdvertsTitle: String
        get() = getString(R.string.master_profile_section_adverts_title)
    override val masterProfileSectionServicesTitle: String
        get() = getString(R.string.master_profile_section_services_title)
    override val masterProfileSectionPaymentsTitle: String
        get() = getString(R.string.master_profile_section_payments_title)
    override val masterProfileSectionReviewsTitle: String
        get() = getString(R.string.master_profile_section_reviews_title)
    override val stringH: String
        get() = getString(R.string.h)
    override val min: String
        get() = getString(R.string.min)
    override val advertPopupActivateAction: String
        get() = getString(R.string.advert_popup_activate_action)
    override val advertPopupEditAction: String
        get() = getString(R.string.advert_popup_edit_action)
    override val advertPopupDeactivateAction: String
        get() = getString(R.string.advert_popup_deactivate_action)
    override val advertPopupDeleteAction: String
        get() = getString(R.string.advert_popup_delete_action)
    override val scheduleEventMasterPrefix: String
        get() = getString(R.string.schedule_event_master_prefix)
    override val scheduleEventClientPrefix: String
        get() = getString(R.string.schedule_event_client_prefix)
    /**
     * Unlike the colour getters, this passes the possibly-null context straight to the
     * getDimensionAttribute extension without a null guard here, so what a missing context
     * produces is decided by that extension, not by this class.
     */
    override val dayScheduleMasterImageRadius: Int
        get() = context.getDimensionAttribute(R.dimen.day_schedule_master_image_radius)
    /**
     * ContextCompat.getColor turns the colour resource into a packed ARGB Int. Without a context
     * the fallback 0 is fully transparent, so text drawn with it is invisible rather than raising
     * an error.
     */
    override val dayScheduleTextDescriptionPendingColor: Int
        get() = context?.let { ContextCompat.getColor(it, R.color.day_schedule_text_description_pending) } ?: 0
    override val description: String
        get() = getString(R.string.generic_description)
    override val master: String
        get() = getString(R.string.generic_master)
    override val client: String
        get() = getString(R.string.generic_client)
    override val salon: String
        get() = getString(R.string.generic_salon)
    override val refuse: String
        get() = getString(R.string.generic_refuse_action)
    override val cancel: String
        get() = getString(R.string.generic_cancel_action)
    override val next: String
        get() = getString(R.string.generic_next_action)
    override val channelAdvertDescription: String
        get() = getString(R.string.channel_advert_description)
    override val channelAdvertName: String
        get() = getString(R.string.channel_advert_name)
    override val channelEventDescription: String
        get() = getString(R.string.channel_event_description)
    override val channelEventName: String
        get() = getString(R.string.channel_event_name)
    override val channelInfoDescription: String
        get() = getString(R.string.channel_info_description)
    override val channelInfoName: String
        get() = getString(R.string.channel_info_name)
    override val channelSubscriptionDescription: String
        get() = getString(R.string.channel_subscription_description)
    override val channelSubscriptionName: String
        get() = getString(R.string.channel_subscription_name)
    override val chooseYourSkills: String
        get() = getString(R.string.error_choose_your_skills)
    override val cantFindService: String
        get() = getString(R.string.error_cant_find_service)
    override val missingDescription: String
        get() = getString(R.string.error_missing_description)
    override val descriptionNotAdded: String
        get() = getString(R.string.description_not_added)
    override val chooseMasterSkills: String
        get() = getString(R.string.error_choose_master_skills)
    override val selectedSkillsDurationIsTooBig: String
        get() = getString(R.string.error_selected_skills_duration_is_too_big)
    override val addCustomSkillDuration: String
        get() = getString(R.string.error_add_custom_skill_duration)
    override val addCustomSkillTitle: String
        get() = getString(R.string.error_add_custom_skill_title)
    override val addCustomSkillPrice: String
        get() = getString(R.string.error_add_custom_skill_price)
    override val selectAdvertType: String
        get() = getString(R.string.error_select_advert_type)
    override val addClientName: String
        get() = getString(R.string.error_add_client_name)
    override val selectClient: String
        get() = getString(R.string.error_select_client)
    override val addSalonName: String
        get() = getString(R.string.error_add_salon_name)
    override val addEmployeeFirstNameError: String
        get() = getString(R.string.add_employee_first_name_error)
    override val addEmployeeLastNameError: String
        get() = getString(R.string.add_employee_last_name_error)
    override val chooseYourEmploee: String
        get() = getString(R.string.error_choose_your_emploee)
    override val setWorkAddress: String
        get() = getString(R.string.error_set_work_address)
    override val masterShouldWorkAt: String
        get() = getString(R.string.error_master_should_work_at)
    /**
     * Reads the error_create_deeplink resource, so this member supplies an error text, not a link.
     */
    override val create_deeplink: String
        get() = getString(R.string.error_create_deeplink)
    override val incorrectPhoneNumber: String
        get() = getString(R.string.error_incorrect_phone_number)
    override val incorrectConfirmCode: String
        get() = getString(R.string.error_incorrect_confirm_code)
    override val upcomingRequest: String
        get() = getString(R.string.upcoming_request)
    override val incomingRequest: String
        get() = getString(R.string.incoming_request)
    override val clientRecord: String
        get() = getString(R.string.client_record)
    /**
     * The zalriTix members read salon_masters_* resources; the selection-empty and plain empty
     * messages are two separate resources, and zalriTixTitle reads salon_masters_title.
     */
    override val zalriTixSelectionEmptyMessage: String
        get() = getString(R.string.salon_masters_selection_empty_message)
    override val zalriTixEmptyMessage: String
        get() = getString(R.string.salon_masters_empty_message)
    override val zalriTixTitle: String
        get() = getString(R.string.salon_masters_title)
    override val salonProfileSectionStaffTitle: String
        get() = getString(R.string.salon_profile_section_staff_title)
    override val salonProfileCreateSalonMessage: String
        get() = getString(R.string.salon_profile_create_salon_message)
    override val salonProfileShareSalonMessage: String
        get() = getString(R.string.salon_profile_share_salon_message)
    override val salonProfileShareCurrentSalonMessage: String
        get() = getString(R.string.salon_profile_share_current_salon_message)
    override val salonEmployeesDeleteEmployee: String
        get() = getString(R.string.salon_employees_delete_employee)
    override val registerSalonSkillsAddUniqueAction: String
        get() = getString(R.string.register_salon_skills_add_unique_action)
    override val registerSalonSkillsTitle: String
        get() = getString(R.string.register_salon_skills_title)
    override val registerSalonSkillsUniqueSkillsLabel: String
        get() = getString(R.string.register_salon_skills_unique_skills_label)
    override val addUniqueSkillDurationHint: String
        get() = getString(R.string.add_unique_skill_duration_hint)
    override val masterLeaveWorkWithoutDescription: String
        get() = getString(R.string.master_leave_work_without_description)
    /**
     * Reads required_repeat_approval_and_confirmation_client, a resource from the same family as
     * the two repeat-approval question properties further down, not a delete-specific resource.
     */
    override val confirmDeleteEmployeeAndEvent: String
        get() = getString(R.string.required_repeat_approval_and_confirmation_client)
    override val requestToMaster: String
        get() = getString(R.string.request_to_master)
    override val serviceTotal: String
        get() = getString(R.string.service_total)
    override val changeServiceTotalLabel: String
        get() = getString(R.string.change_service_total_label)
    override val addEmployeeMasterAddedToSalonMessage: String
        get() = getString(R.string.add_employee_master_added_to_salon_message)
    override val addEmployeeInvitationSentToMasterMessage: String
        get() = getString(R.string.add_employee_invitation_sent_to_master_message)
    /**
     * This property reads the client variant of the repeat-approval text; the next one reads the
     * master variant.
     */
    override val scheduleRequestApprovalQuestion: String
        get() = getString(R.string.required_repeat_approval_client)
    override val scheduleRequestApprovalQuestionMaster: String
        get() = getString(R.string.required_repeat_approval_master)
    override val searchResults: String
        get() = getString(R.string.search_results)
    override val updateSearchParams: String
        get() = getString(R.string.update_search_params)
    override val addedToJournal: String
        get() = getString(R.string.added_to_journal)
    override val insufficientEventPayed: String
        get() = getString(R.string.insufficient_event_payed)
    /**
     * This and the card* properties below read error_card_* resources, so they are validation
     * error texts rather than field labels.
     */
    override val cardPaymentTypeWithoutCards: String
        get() = getString(R.string.error_card_payment_type_without_cards)
    override val searchResultsFilterPaymentMethodAll: String
        get() = getString(R.string.search_results_filter_payment_method_all)
    override val searchResultsFilterPaymentMethodOnline: String
        get() = getString(R.string.search_results_filter_payment_method_online)
    override val cardNumber: String
        get() = getString(R.string.error_card_number)
    override val cardHolderName: String
        get() = getString(R.string.error_card_holder_name)
    override val cardExpiryDate: String
        get() = getString(R.string.error_card_expiry_date)
    override val cardCvc: String
        get() = getString(R.string.error_card_cvc)
    override val cardDetails: String
        get() = getString(R.string.error_card_details)
    override val addCard: String
        get() = getString(R.string.error_add_card)
    override val acceptPolicy: String
        get() = getString(R.string.error_accept_policy)
    override val acceptPolicyAddCard: String
        get() = getString(R.string.error_accept_policy_add_card)
    override val errorChoosePaymentTypeMaster: String
        get() = getString(R.string.error_choose_payment_type_master)
    /**
     * redColor and blackColor follow the same null-context rule as the pending colour above,
     * giving 0 instead of a resolved ARGB value. They feed menuTextColor() and dangerTextColor(),
     * and through those the option-style functions and logoutSortOrder().
     */
    override val redColor: Int
        get() = context?.let { ContextCompat.getColor(it, R.color.red_EB5757) } ?: 0
    override val blackColor: Int
        get() = context?.let { ContextCompat.getColor(it, R.color.black) } ?: 0
    /**
     * Reads error_check_input_data, while incorrectData below reads error_incorrect_input_data;
     * these are separate resources.
     */
    override val iCheckDate: String
        get() = getString(R.string.error_check_input_data)
    override val enterAsMaster: String
        get() = getString(R.string.enter_as_master)
    override val signUp: String
        get() = getString(R.string.sign_up)
    override val eventsFindPerformer: String
        get() = getString(R.string.events_find_performer)
    override val eventsBookClient: String
        get() = getString(R.string.events_book_client)
    override val evaluateMaster: String
        get() = getString(R.string.evaluate_master)
    override val evaluateClient: String
        get() = getString(R.string.evaluate_client)
    override val contactTechSupport: String
        get() = getString(R.string.contact_tech_support)
    override val incorrectData: String
        get() = getString(R.string.error_incorrect_input_data)
    /**
     * noConnection, noConnection2 and noConnection3 all read error_no_connection, so the three
     * always return the same text. They back noInternetMessage(), networkErrorMessage() and
     * timeoutErrorMessage() respectively. A timeout and a lost connection therefore show the
     * identical message.
     */
    override val noConnection: String
        get() = getString(R.string.error_no_connection)
    override val noConnection2: String
        get() = getString(R.string.error_no_connection)
    override val noConnection3: String
        get() = getString(R.string.error_no_connection)
    /**
     * serverError is what genericErrorMessage() returns. unknownErrorMessage() further down reads
     * error_unknown instead, so the two generic-error paths can show different wording.
     */
    override val serverError: String
        get() = getString(R.string.error_server_exception)
    /**
     * Reads register_master_skills_title, a title resource, not an error_* one.
     */
    override val chooseMaster: String
        get() = getString(R.string.register_master_skills_title)
    override val maxCountOfImagesExceeded: String
        get() = getString(R.string.error_max_count_of_images_exceeded)
    override val attachImages: String
        get() = getString(R.string.error_attach_images)
    override val updatePortfolio: String
        get() = getString(R.string.error_update_portfolio)
    override val deletePortfolio: String
        get() = getString(R.string.error_delete_portfolio)
    override val createEventFromAdvert: String
        get() = getString(R.string.error_create_event_from_advert)
    /**
     * Reads error_wrong_confirm_code. invalidCodeMessage() instead returns incorrectConfirmCode,
     * which reads error_incorrect_confirm_code, so the two code-error paths use different
     * resources.
     */
    override val wrongConfirmCode: String
        get() = getString(R.string.error_wrong_confirm_code)
    /**
     * A String property that reads error_get_master_work_time.
     */
    override val getMasterInfo: String
        get() = getString(R.string.error_get_master_work_time)
    override val workingTimeZalriTixAreNotAvailable: String
        get() = getString(R.string.working_time_salon_masters_are_not_available)
    override val exceededNumberOfRequestsCode: String
        get() = getString(R.string.error_exceeded_number_of_requests_code)
    override val exceededNumberOfRequestsPhone: String
        get() = getString(R.string.error_exceeded_number_of_requests_phone)
    override val phoneNumberIsNotAvailable: String
        get() = getString(R.string.error_phone_number_is_not_available)
    override val selectService: String
        get() = getString(R.string.error_select_service)
    override val salonAdminIsNotAvailableActions: String
        get() = getString(R.string.error_salon_admin_is_not_available_actions)
    override val cityInvalid: String
        get() = getString(R.string.error_city_invalid)
    override val enterAddressOfServiceOrDisableOption: String
        get() = getString(R.string.enter_address_of_service_or_disable_option)
    override val addressInvalid: String
        get() = getString(R.string.error_address_invalid)
    /**
     * Reads the same generic_current_step_template resource as the genericCurrentStepTemplate
     * property below: one is the function form and one the property form of the same text.
     */
    override fun countFormat(): String = getString(R.string.generic_current_step_template)
    override val eventCreatedByClientTitle: String
        get() = getString(R.string.event_created_by_client_title)
    override val eventCreatedByMasterTitle: String
        get() = getString(R.string.event_created_by_master_title)
    override val eventCreatedByClientToSalonTitle: String
        get() = getString(R.string.event_created_by_client_to_salon_title)
    override val eventDetailsEventToSalonTitle: String
        get() = getString(R.string.event_details_event_to_salon_title)
    override val eventCompletedTitle: String
        get() = getString(R.string.event_completed_title)
    override val eventCancelledTitle: String
        get() = getString(R.string.event_cancelled_title)
    override val eventApprovedTitle: String
        get() = getString(R.string.event_approved_title)
    override val eventChangesTitle: String
        get() = getString(R.string.event_changes_title)
    override val eventCreatedByClientDescription: String
        get() = getString(R.string.event_created_by_client_description)
    override val eventCreatedByMasterDescription: String
        get() = getString(R.string.event_created_by_master_description)
    override val eventCreatedByClientToSalonDescription: String
        get() = getString(R.string.event_created_by_client_to_salon_description)
    override val eventCompletedDescription: String
        get() = getString(R.string.event_completed_description)
    override val eventCancelledByMasterDescription: String
        get() = getString(R.string.event_cancelled_by_master_description)
    override val eventApprovedDescription: String
        get() = getString(R.string.event_approved_description)
    override val eventChangesDescription: String
        get() = getString(R.string.event_changes_description)
    override val eventDetailsPaymentTypeTerminalTitle: String
        get() = getString(R.string.event_details_payment_type_terminal_title)
    override val eventDetailsPaymentTypeCashTitle: String
        get() = getString(R.string.event_details_payment_type_cash_title)
    override val eventDetailsPaymentTypeGooglePayTitle: String
        get() = getString(R.string.event_details_payment_type_google_pay_title)
    override val eventDetailsPaymentTypeApplePayTitle: String
        get() = getString(R.string.event_details_payment_type_apple_pay_title)
    override val eventDetailsAmount: String
        get() = getString(R.string.event_details_amount)
    override val eventDetailsDateNoMastersError: String
        get() = getString(R.string.event_details_date_no_masters_error)
    override val registerAccountEmptyNameError: String
        get() = getString(R.string.register_account_empty_name_error)
    override val registerAccountEmptyEmailError: String
        get() = getString(R.string.register_account_empty_email_error)
    override val registerAccountInvalidEmailError: String
        get() = getString(R.string.register_account_invalid_email_error)
    override val registerAccountEmailHint: String
        get() = getString(R.string.register_account_email_hint)
    /**
     * Shares its resource with countFormat(), so changing generic_current_step_template changes
     * both.
     */
    override val genericCurrentStepTemplate: String
        get() = getString(R.string.generic_current_step_template)
    override val eventWasUpdated: String
        get() = getString(R.string.event_was_updated)
    override val eventDateWasUpdated: String
        get() = getString(R.string.event_date_was_updated)
    override val completedRequest: String
        get() = getString(R.string.completed_request)
    override val cancelledRequest: String
        get() = getString(R.string.cancelled_request)

    override fun doNothing1() {}
    override fun doNothing2() {}
    override fun doNothing3() {}
    override fun doNothing4() {}
    override fun doNothing5() {}
    override fun doNothing6() {}
    override fun doNothing7() {}
    override fun doNothing8() {}
    override fun doNothing9() {}
    override fun doNothing10() {}
    override fun doNothing11() {}
    override fun doNothing12() {}
    override fun doNothing13() {}
    override fun doNothing14() {}
    override val transaction: String
        get() = getString(R.string.transaction)

    /**
     * Resolved like any other string resource, so without a context this placement id is an empty
     * string.
     */
    override val adaptyPlacementId: String
        get() = getString(R.string.adapty_placement_id)

    /**
     * Returns serverError, so the error_server_exception resource drives both this function and
     * that property.
     */
    override fun genericErrorMessage(): String = serverError
    override fun networkErrorMessage(): String = noConnection2
    override fun noInternetMessage(): String = noConnection
    override fun timeoutErrorMessage(): String = noConnection3
    override fun invalidCodeMessage(): String = incorrectConfirmCode
    /**
     * Returns the logout property, which reads the same logout resource as logoutText() and
     * logoutMenuText() below.
     */
    override fun logoutTitle(): String = logout
    /**
     * Reads salon_masters_any_free, from the same salon_masters_* family as the zalriTix members.
     */
    override fun getAnyMasterTitle(): String = getString(R.string.salon_masters_any_free)
    /**
     * Supplies the search_results_not_found_end_message text. The matching start text comes from
     * searchResultsNotFoundStartMessage, and nothing in this class joins the two.
     */
    override fun getNothingFoundMessageEnd(): String = getString(R.string.search_results_not_found_end_message)

    override fun getOrderUnavailableMessage(): String = getString(R.string.search_results_order_unavailable)

    override fun ownPhoneErrorText(): String = getString(R.string.error_own_phone_number)
    // Profile screens: menus (logoutSortOrder is the row's text colour), share formats, sections and notices.
    override fun routeText(): String = getString(R.string.show_route)
    override fun routeMenuTitle(): String = routeText()
    /**
     * Reads edit_profile like the editProfile property; editMenuText() and editProfileTitle() both
     * forward here.
     */
    override fun editText(): String = getString(R.string.edit_profile)
    override fun editMenuText(): String = editText()
    /**
     * Reads copy_profile_link like copyProfileLink; copyLinkMenuText() forwards here.
     */
    override fun copyLinkText(): String = getString(R.string.copy_profile_link)
    override fun copyLinkMenuText(): String = copyLinkText()
    /**
     * Reads create_salon like the createSalon property; createSalonTitle() forwards here.
     */
    override fun createSalonMenuText(): String = getString(R.string.create_salon)
    /**
     * Reads stop_working_as_master, the same resource as stopWorkingAsMaster.
     */
    override fun stopWorkMenuText(): String = getString(R.string.stop_working_as_master)
    /**
     * Reads contact_tech_support like contactTechSupport; techSupportMenuText() and
     * techSupportTitle() both forward here.
     */
    override fun supportText(): String = getString(R.string.contact_tech_support)
    override fun techSupportMenuText(): String = supportText()
    override fun appModeText(): String = getString(R.string.d_app_mode)
    override fun appModeMenuText(): String = appModeText()
    /**
     * Reads the logout resource directly, giving the same text as the logout property and
     * logoutTitle().
     */
    override fun logoutText(): String = getString(R.string.logout)
    override fun logoutMenuText(): String = logoutText()
    /**
     * menuTextColor() and dangerTextColor() supply the black and red colour ints for menu rows,
     * each 0 without a context. defaultOptionStyle(), logoutOptionStyle() and logoutSortOrder()
     * all return one of these two values.
     */
    override fun menuTextColor(): Int = blackColor
    override fun dangerTextColor(): Int = redColor
    override fun logoutSortOrder(): Int = dangerTextColor()
    /**
     * Reads share_own_profile_format, while shareTextMaster() reads share_other_profile_format.
     * Context.getString(resId) is called without format arguments, so any placeholders remain in
     * the returned text for the caller to fill.
     */
    override fun shareTextProfile(): String = getString(R.string.share_own_profile_format)
    override fun shareProfileFormat(): String = shareTextProfile()
    override fun shareTextMaster(): String = getString(R.string.share_other_profile_format)
    override fun shareMasterFormat(): String = shareTextMaster()
    /**
     * Reads master_profile_section_payments_title, the same resource as
     * masterProfileSectionPaymentsTitle.
     */
    override fun paymentsTitle(): String = getString(R.string.master_profile_section_payments_title)
    /**
     * The enabled and disabled texts read payment_connected and payment_not_connected; the
     * matching icons come from paymentsOnIcon() and paymentsOffIcon().
     */
    override fun paymentsEnabledText(): String = getString(R.string.payment_connected)
    override fun paymentsDisabledText(): String = getString(R.string.payment_not_connected)
    /**
     * Drawable ids are compile-time constants from R, so the icon functions return an id even with
     * a null context; only turning the id into a Drawable needs a context.
     */
    override fun paymentsOnIcon(): Int = R.drawable.ic_payments_profile_on
    override fun paymentsOffIcon(): Int = R.drawable.ic_payment_profile_off
    override fun servicesTitle(): String = getString(R.string.master_profile_section_services_title)
    /**
     * Reads dashboard_my_services_section_title, a different resource from the one servicesTitle()
     * uses.
     */
    override fun servicesSubtitle(): String = getString(R.string.dashboard_my_services_section_title)
    override fun servicesIcon(): Int = R.drawable.ic_services_profile_24
    override fun reviewsTitle(): String = getString(R.string.master_profile_section_reviews_title)
    /**
     * Reads here_you_can_see_master_reviews, separate from the reviews section title.
     */
    override fun reviewsSubtitle(): String = getString(R.string.here_you_can_see_master_reviews)
    override fun reviewsIcon(): Int = R.drawable.ic_reviews_profile_24
    /**
     * Reads salon_profile_section_staff_title, the same resource as salonProfileSectionStaffTitle.
     */
    override fun employeesTitle(): String = getString(R.string.salon_profile_section_staff_title)
    override fun employeesIcon(): Int = R.drawable.ic_dashboard_masters_24
    override fun advertsTitle(): String = getString(R.string.master_profile_section_adverts_title)
    /**
     * Returns advertsTitle(), so the adverts title and subtitle are the same text;
     * workingTimeSubtitle() likewise returns workingTimeTitle().
     */
    override fun advertsSubtitle(): String = advertsTitle()
    override fun advertsIcon(): Int = R.drawable.ic_adverts_profile_24
    override fun workingTimeTitle(): String = getString(R.string.master_profile_section_working_time_title)
    override fun workingTimeSubtitle(): String = workingTimeTitle()
    override fun workingTimeIcon(): Int = R.drawable.ic_work_time_profile_24
    override fun checkIcon(): Int = R.drawable.ic_check_24
    /**
     * Reads notice_success_title, and successMessage() reads notice_success_message; the
     * same-named properties further down forward to these functions.
     */
    override fun successTitle(): String = getString(R.string.notice_success_title)
    override fun successMessage(): String = getString(R.string.notice_success_message)
    /**
     * Reads error_unknown, a separate resource from the one errorUnknownPaymentError uses.
     */
    override fun unknownErrorMessage(): String = getString(R.string.error_unknown)
    /**
     * loadErrorMessage() and noSalonMessage() both read error_profile_not_loaded, so both
     * situations show the same text.
     */
    override fun loadErrorMessage(): String = getString(R.string.error_profile_not_loaded)
    override fun noSalonMessage(): String = getString(R.string.error_profile_not_loaded)
    override fun noPhoneText(): String = getString(R.string.error_no_phone_number)
    override fun confirmActionText(): String = getString(R.string.confirm_action_message)
    /**
     * Kotlin lets a property and a zero-argument function share a name because they are invoked
     * differently. This getter calls the function successTitle(), so it does not recurse into
     * itself; successMessage below works the same way.
     */
    override val successTitle: String
        get() = successTitle()
    override val successMessage: String
        get() = successMessage()
    override fun editProfileTitle(): String = editText()
    /**
     * Reads enter_as_master, the same resource as the enterAsMaster property.
     */
    override fun enterAsMasterTitle(): String = getString(R.string.enter_as_master)
    override fun createSalonTitle(): String = createSalonMenuText()
    /**
     * Reads salon_profile_create_salon_message, the same resource as
     * salonProfileCreateSalonMessage.
     */
    override fun createSalonPrompt(): String = getString(R.string.salon_profile_create_salon_message)
    override fun techSupportTitle(): String = supportText()
    override fun appModeTitle(): String = appModeText()
    /**
     * Both style functions return the colour ints from menuTextColor() and dangerTextColor(), not
     * style resource ids.
     */
    override fun defaultOptionStyle(): Int = menuTextColor()
    override fun logoutOptionStyle(): Int = dangerTextColor()
    /**
     * Reads error_link_unavailable, while linkSuccessMessage() reads link_copied_to_buffer like
     * linkCopiedToBuffer.
     */
    override fun linkUnavailableMessage(): String = getString(R.string.error_link_unavailable)
    override fun linkSuccessMessage(): String = getString(R.string.link_copied_to_buffer)
    /**
     * The prefix and suffix come from two separate resources, and nothing in this class
     * concatenates them.
     */
    override fun favouriteMessagePrefix(): String = getString(R.string.favourite_message_prefix)
    override fun favouriteMessageSuffix(): String = getString(R.string.favourite_message_suffix)
    /**
     * Reads error_name_or_email_invalid.
     */
    override fun invalidNameOrEmailError(): String = getString(R.string.error_name_or_email_invalid)
    /**
     * Forwards to cityRequiredMessage(), which reads tutorial_ask_choose_city_message rather than
     * an error_* resource, so the empty-city error shows that prompt text.
     */
    override fun emptyCityError(): String = cityRequiredMessage()
    /**
     * Reads error_set_work_address, the same resource as the setWorkAddress property.
     */
    override fun workPlaceRequiredError(): String = getString(R.string.error_set_work_address)
    override fun houseNumberRequiredError(): String = getString(R.string.error_house_number_required)
    override fun emptyFormMessage(): String = getString(R.string.error_form_empty)
    override fun addressRequiredMessage(): String = getString(R.string.error_address_required)
    override fun cityRequiredMessage(): String = getString(R.string.tutorial_ask_choose_city_message)
    /**
     * Reads error_first_and_last_name_required.
     */
    override fun requiredFieldsMessage(): String = getString(R.string.error_first_and_last_name_required)
    /**
     * Reads salon_employees_empty_message.
     */
    override val noEmployeesMessage: String
        get() = getString(R.string.salon_employees_empty_message)
    /**
     * Returns the salon_employees_remove_confirm_format text unformatted; any placeholders are
     * filled by the caller.
     */
    override val removeConfirmFormat: String
        get() = getString(R.string.salon_employees_remove_confirm_format)
    /**
     * This zero-argument getString() is a separate overload from getString(resId). Kotlin picks
     * between them by argument count, so this one returns favouriteMessagePrefix() and takes no
     * resource id.
     */
    override fun getString(): String = favouriteMessagePrefix()
    override fun getLocale(): String = favouriteMessageSuffix()
}
