/*
 * Declares the texts and Int values, such as colours and icon ids, that the screens read, so
 * callers depend on this interface rather than on Android resources directly. Implementations
 * supply every member without a body. The many default functions and getters are aliases that
 * return one of those members, computed anew on each call, so several screen-specific names share
 * one underlying value. Overriding an underlying member changes every alias that reads it, while
 * an alias can be overridden on its own. A few defaults return fixed values: one drawable id, two
 * empty functions and a format built by string concatenation.
 */
package app.resources

interface ResourceProvider {
    val description: String

    /**
     * Colors are returned as Int, like redColor, blackColor and dayScheduleTextDescriptionPendingColor.
     */
    val redColor: Int

    val paymentMethods: String

    /**
     * selectDateMessage() returns this.
     */
    val selectDateAndTime: String

    /**
     * Both appModeText() and appModeTitle() return this. appModeMenuText() is abstract and does
     * not read it.
     */
    val d_appMode: String

    /**
     * getGooglePayMessage() also returns this.
     */
    val errorUnknownPaymentError: String

    /**
     * logoutText() returns this. logoutMenuText() is abstract.
     */
    val logout: String

    val searchProfessionalEnding2: String

    val typeOfRevenue: String

    val allServices: String

    val totalPayable: String

    /**
     * addressRequiredMessage() returns this. enterAddressOfServiceOrDisableOption is separate and
     * has no alias.
     */
    val enterAddressOfService: String

    /**
     * createSalonTitle() returns this and createSalonPrompt() returns
     * salonProfileCreateSalonMessage. createSalonMenuText() is abstract.
     */
    val createSalon: String

    /**
     * The addTitle getter returns this.
     */
    val addRevenueExpense: String

    /**
     * The shortLabel getter returns this, while label returns typeOfRevenue.
     */
    val typeOfExpenses: String

    /**
     * The amountRequiredMessage getter returns this.
     */
    val enterRequiredAmount: String

    val commissionFeelQueen: String

    /**
     * Abstract and returning Unit, like the other doNothing functions. Nothing in this interface
     * calls any of them, so each does whatever its implementation puts there.
     */
    fun doNothing1()

    val errorInvalidAmount: String

    /** "Step %1$d of %2$d": the current step and the number of steps. */
    fun countFormat(): String

    /**
     * noPaymentMethodsMessage() returns this.
     */
    val paymentMethodNotSelected: String

    /**
     * Five alias functions, getGenericError() through getDefaultMessage(), and the
     * commonErrorMessage getter all call this. Overriding it therefore changes all six at once.
     */
    fun genericErrorMessage(): String

    fun doNothing2()

    fun networkErrorMessage(): String

    fun noInternetMessage(): String

    /**
     * getNothingFoundTitle(), getEmptyText(), errorText and emptyMessage all return this, so all
     * four names show the same text.
     */
    val searchResultsNothingFoundTitle: String

    fun timeoutErrorMessage(): String

    val searchResultsMastersNotFoundTitle: String

    val searchResultsSalonsNotFoundTitle: String

    val searchResultsNotFoundStartMessage: String

    val searchResultsNotFoundResultsForService: String

    val searchResultsNotFoundResultsForDate: String

    val searchResultsNotFoundResultsMetro: String

    val searchResultsNotFoundResultsNearMetro: String

    val searchResultsNotFoundResultsWithPrice: String

    val searchResultsNotFoundResultsWithWorkAtClient: String

    val searchResultsNotFoundResultsWorkAtClient: String

    val serviceProvidersNearby: String

    /**
     * routeText() and routeMenuTitle() both return this.
     */
    val showRoute: String

    val book: String

    /**
     * menuOptionColor() returns this. menuTextColor() is abstract and may differ.
     */
    val blackColor: Int

    /**
     * Preloads nothing; the texts above, from searchResultsNothingFoundTitle to blackColor, are read by their getters.
     */
    fun doNothing3()

    val callDialogConfirmeMessage: String

    fun logoutTitle(): String

    /**
     * shareTextMaster() and shareMasterFormat() both return this.
     */
    val shareMasterProfileDescription: String

    val callDialogConfirme: String

    /**
     * shareTextProfile() and shareProfileFormat() both return this.
     */
    val shareCurrentMasterProfileDescription: String

    val addPortfolioWorkPlaceDescriptionHint: String

    val addPortfolioWorkDescriptionLabel: String

    val addPortfolioWorkExampleDescriptionHint: String

    /**
     * editProfileTitle() and editText() both return this. editMenuText() is abstract.
     */
    val editProfile: String

    /**
     * copyLinkText() returns this. copyLinkMenuText() is abstract.
     */
    val copyProfileLink: String

    val linkCopiedToBuffer: String

    val stopWorkingAsMaster: String

    fun doNothing4()

    /**
     * These section titles back workingTimeTitle(), advertsTitle(), servicesTitle(),
     * paymentsTitle() and reviewsTitle(). The matching subtitles and icons further down are
     * abstract.
     */
    val masterProfileSectionWorkingTimeTitle: String

    val masterProfileSectionAdvertsTitle: String

    val masterProfileSectionServicesTitle: String

    val masterProfileSectionPaymentsTitle: String

    val masterProfileSectionReviewsTitle: String

    /**
     * getHoursShort() returns this, and getMinutesShort() returns min.
     */
    val stringH: String

    val min: String

    /**
     * The four advert popup texts are read by activateTitle(), editTitle(), deactivateTitle() and
     * deleteTitle(), in that order.
     */
    val advertPopupActivateAction: String

    val advertPopupEditAction: String

    val advertPopupDeactivateAction: String

    val advertPopupDeleteAction: String

    /**
     * getOtherTitle() returns this master prefix, and getCurrentTitle() returns the client prefix
     * below.
     */
    val scheduleEventMasterPrefix: String

    val scheduleEventClientPrefix: String

    val master: String

    val client: String

    val salon: String

    /**
     * Declared between the role labels (master, client, salon) and the dialog actions; its position has no effect on
     * callers.
     */
    fun doNothing5()

    val refuse: String

    val cancel: String

    val next: String

    val channelAdvertDescription: String

    val channelAdvertName: String

    val channelEventDescription: String

    fun doNothing6()

    val channelEventName: String

    val channelInfoDescription: String

    val channelInfoName: String

    val channelSubscriptionDescription: String

    val channelSubscriptionName: String

    /**
     * getHighlightColor() returns this Int.
     */
    val dayScheduleTextDescriptionPendingColor: Int

    /**
     * selectCategoryMessage() returns this.
     */
    val chooseYourSkills: String

    val cantFindService: String

    /**
     * emptyTextMessage() returns this, while defaultDescription returns descriptionNotAdded, so
     * the two can differ.
     */
    val missingDescription: String

    val descriptionNotAdded: String

    /**
     * getNoSkillsSelectedMessage() returns this.
     */
    val chooseMasterSkills: String

    /**
     * getDurationLimitError() returns this.
     */
    val selectedSkillsDurationIsTooBig: String

    /**
     * Both emptyDurationError() and getZeroDurationMessage() return this, so an empty duration and
     * a zero duration get the same text. Price works the same way through emptyPriceError() and
     * getZeroPriceMessage(). Title is read only through emptyTitleError().
     */
    val addCustomSkillDuration: String

    val addCustomSkillTitle: String

    val addCustomSkillPrice: String

    /**
     * selectTypeMessage() returns this.
     */
    val selectAdvertType: String

    val addClientName: String

    val selectClient: String

    /**
     * getEmptySalonNameError() returns this.
     */
    val addSalonName: String

    /**
     * getFirstNameRequiredMessage() returns this, and getLastNameRequiredMessage() returns the
     * last-name error below.
     */
    val addEmployeeFirstNameError: String

    val addEmployeeLastNameError: String

    val chooseYourEmploee: String

    /**
     * workPlaceRequiredError() returns this.
     */
    val setWorkAddress: String

    val masterShouldWorkAt: String

    val create_deeplink: String

    fun doNothing7()

    /**
     * Four aliases return this: getPhoneNotCheckedMessage(), getNotExistingError(),
     * emptyCurrentPhoneMessage() and invalidPhoneMessage().
     */
    val incorrectPhoneNumber: String

    val incorrectConfirmCode: String

    /**
     * getClientEventsTitle() returns this, and getEventsTitle() returns clientRecord.
     */
    val upcomingRequest: String

    val incomingRequest: String

    val clientRecord: String

    val zalriTixSelectionEmptyMessage: String

    /**
     * The noEmployeesMessage getter returns this, and getMastersTitle() returns zalriTixTitle.
     */
    val zalriTixEmptyMessage: String

    val zalriTixTitle: String

    /**
     * employeesTitle() returns this. employeesIcon() is abstract.
     */
    val salonProfileSectionStaffTitle: String

    fun doNothing8()

    val salonProfileCreateSalonMessage: String

    val salonProfileShareSalonMessage: String

    val salonProfileShareCurrentSalonMessage: String

    /**
     * The removeConfirmFormat getter returns this unchanged, so any formatting is left to the
     * caller.
     */
    val salonEmployeesDeleteEmployee: String

    val registerSalonSkillsAddUniqueAction: String

    val registerSalonSkillsTitle: String

    /**
     * getUniqueServicesTitle() returns this.
     */
    val registerSalonSkillsUniqueSkillsLabel: String

    /**
     * durationHint() and getDefaultDurationHint() both return this.
     */
    val addUniqueSkillDurationHint: String

    val masterLeaveWorkWithoutDescription: String

    val confirmDeleteEmployeeAndEvent: String

    val requestToMaster: String

    val serviceTotal: String

    val changeServiceTotalLabel: String

    /**
     * employeeAddedMessage() returns this. getAppointmentAddedMessage() returns the invitation
     * text below.
     */
    val addEmployeeMasterAddedToSalonMessage: String

    val addEmployeeInvitationSentToMasterMessage: String

    val scheduleRequestApprovalQuestion: String

    val scheduleRequestApprovalQuestionMaster: String

    val searchResults: String

    val updateSearchParams: String

    /**
     * eventCreatedMessage() returns this.
     */
    val addedToJournal: String

    /**
     * forbiddenMessage() returns this.
     */
    val insufficientEventPayed: String

    /**
     * noCardsMessage() returns this.
     */
    val cardPaymentTypeWithoutCards: String

    /**
     * allPaymentsTitle() returns this, and onlinePaymentTitle() returns the online filter text
     * below.
     */
    val searchResultsFilterPaymentMethodAll: String

    val searchResultsFilterPaymentMethodOnline: String

    /**
     * The card texts back the card error aliases. cardNumber feeds invalidCardNumberMessage(),
     * cardHolderName feeds cardholderNameMessage(), cardExpiryDate feeds invalidExpiryMessage()
     * and cardCvc feeds invalidCvcMessage().
     */
    val cardNumber: String

    val cardHolderName: String

    val cardExpiryDate: String

    fun doNothing9()

    val cardCvc: String

    val cardDetails: String

    /**
     * verificationFailedMessage() returns this.
     */
    val addCard: String

    /**
     * noAccess() returns this text.
     */
    val acceptPolicy: String

    val acceptPolicyAddCard: String

    val errorChoosePaymentTypeMaster: String

    val dayScheduleMasterImageRadius: Int

    /**
     * emptyFormMessage() returns this.
     */
    val iCheckDate: String

    /**
     * enterAsMasterTitle() returns this.
     */
    val enterAsMaster: String

    val signUp: String

    val eventsFindPerformer: String

    val eventsBookClient: String

    val evaluateMaster: String

    val evaluateClient: String

    /**
     * techSupportTitle() and supportText() both return this. techSupportMenuText() is abstract.
     */
    val contactTechSupport: String

    val incorrectData: String

    val noConnection: String

    val noConnection2: String

    val noConnection3: String

    fun doNothing10()

    val serverError: String

    val chooseMaster: String

    val maxCountOfImagesExceeded: String

    /**
     * noImageMessage() returns this.
     */
    val attachImages: String

    val updatePortfolio: String

    val deletePortfolio: String

    /**
     * invalidAdvertMessage() returns this.
     */
    val createEventFromAdvert: String

    /**
     * codeUnauthorizedMessage() returns this. codeLockedMessage() and phoneLockedMessage() return
     * the two exceeded-requests texts below.
     */
    val wrongConfirmCode: String

    val workingTimeZalriTixAreNotAvailable: String

    val exceededNumberOfRequestsCode: String

    val exceededNumberOfRequestsPhone: String

    /**
     * phoneNotAllowedMessage() returns this.
     */
    val phoneNumberIsNotAvailable: String

    val selectService: String

    /**
     * adminActionError() returns this.
     */
    val salonAdminIsNotAvailableActions: String

    /**
     * Three aliases return this: getEmptyCityError(), emptyCityError() and cityRequiredMessage().
     */
    val cityInvalid: String

    val enterAddressOfServiceOrDisableOption: String

    val eventCreatedByClientTitle: String

    val eventCreatedByMasterTitle: String

    val eventCreatedByClientToSalonTitle: String

    val eventDetailsEventToSalonTitle: String

    val eventCompletedTitle: String

    val eventCancelledTitle: String

    /**
     * successTitle() returns this.
     */
    val eventApprovedTitle: String

    val eventChangesTitle: String

    val eventCreatedByClientDescription: String

    val eventCreatedByMasterDescription: String

    val eventCreatedByClientToSalonDescription: String

    val eventCompletedDescription: String

    val eventCancelledByMasterDescription: String

    /**
     * Both getEventApprovedMessage() and successMessage() return this.
     */
    val eventApprovedDescription: String

    val eventChangesDescription: String

    val eventDetailsPaymentTypeTerminalTitle: String

    /**
     * doNothing11 and doNothing12 are separate calls; calling one does not
     * imply the other.
     */
    fun doNothing11()

    fun doNothing12()

    val eventDetailsPaymentTypeCashTitle: String

    val eventDetailsPaymentTypeGooglePayTitle: String

    val eventDetailsPaymentTypeApplePayTitle: String

    fun invalidCodeMessage(): String

    val eventDetailsAmount: String

    /**
     * getNoMastersMessage() returns this.
     */
    val eventDetailsDateNoMastersError: String

    fun doNothing13()

    /**
     * The register-account texts back, in this order, fieldsRequired(), adminEmailRequired(),
     * invalidEmail() and roleLabel().
     */
    val registerAccountEmptyNameError: String

    val registerAccountEmptyEmailError: String

    val registerAccountInvalidEmailError: String

    val registerAccountEmailHint: String

    /**
     * Four aliases return this template: getStatusFormat(), getStepCounterFormat(),
     * getProgressMessageFormat() and getSalonInfoFormat(). countFormat() is a separate member.
     */
    val genericCurrentStepTemplate: String

    /**
     * getPaymentSuccessMessage() returns this.
     */
    val eventWasUpdated: String

    val eventDateWasUpdated: String

    fun doNothing14()

    /**
     * getEmptyAddressError() and houseNumberRequiredError() both return this.
     */
    val addressInvalid: String

    /**
     * Reads error_get_master_work_time.
     */
    val getMasterInfo: String
    val completedRequest: String
    val cancelledRequest: String
    /**
     * The currencyTitleFormat getter appends a space and %s to this text; for example, "Payments"
     * gives "Payments %s". Any % already in this text is also read as a format specifier when that
     * result is formatted.
     */
    val transaction: String
    /**
     * getPaywallId() returns this.
     */
    val adaptyPlacementId: String

    /**
     * The names the presenters read these texts by; each is the member above that holds the text.
     */
    fun getNoMastersMessage(): String = eventDetailsDateNoMastersError

    /**
     * Abstract, unlike the aliases around it, so each implementation must supply it.
     */
    fun getAnyMasterTitle(): String

    fun getPhoneNotCheckedMessage(): String = incorrectPhoneNumber

    fun getFirstNameRequiredMessage(): String = addEmployeeFirstNameError

    fun getLastNameRequiredMessage(): String = addEmployeeLastNameError

    fun getNoSkillsSelectedMessage(): String = chooseMasterSkills

    fun getStatusFormat(): String = genericCurrentStepTemplate

    fun getStepCounterFormat(): String = genericCurrentStepTemplate

    fun getEmptySalonNameError(): String = addSalonName

    fun getNotExistingError(): String = incorrectPhoneNumber

    fun getEmptyCityError(): String = cityInvalid

    fun getEmptyAddressError(): String = addressInvalid

    fun getHoursShort(): String = stringH

    fun getMinutesShort(): String = min

    fun getDurationLimitError(): String = selectedSkillsDurationIsTooBig

    fun roleLabel(): String = registerAccountEmailHint

    fun fieldsRequired(): String = registerAccountEmptyNameError

    fun adminEmailRequired(): String = registerAccountEmptyEmailError

    fun invalidEmail(): String = registerAccountInvalidEmailError

    fun noAccess(): String = acceptPolicy

    fun phoneNotAllowedMessage(): String = phoneNumberIsNotAvailable

    fun getAppointmentAddedMessage(): String = addEmployeeInvitationSentToMasterMessage

    fun employeeAddedMessage(): String = addEmployeeMasterAddedToSalonMessage

    fun getUniqueServicesTitle(): String = registerSalonSkillsUniqueSkillsLabel

    fun phoneLockedMessage(): String = exceededNumberOfRequestsPhone

    fun codeLockedMessage(): String = exceededNumberOfRequestsCode

    fun codeUnauthorizedMessage(): String = wrongConfirmCode

    // Further names the screens read these texts by.
    fun activateTitle(): String = advertPopupActivateAction
    fun deactivateTitle(): String = advertPopupDeactivateAction
    fun deleteTitle(): String = advertPopupDeleteAction
    fun editTitle(): String = advertPopupEditAction
    fun advertsTitle(): String = masterProfileSectionAdvertsTitle
    fun servicesTitle(): String = masterProfileSectionServicesTitle
    fun paymentsTitle(): String = masterProfileSectionPaymentsTitle
    fun reviewsTitle(): String = masterProfileSectionReviewsTitle
    fun workingTimeTitle(): String = masterProfileSectionWorkingTimeTitle
    fun employeesTitle(): String = salonProfileSectionStaffTitle
    fun allPaymentsTitle(): String = searchResultsFilterPaymentMethodAll
    fun onlinePaymentTitle(): String = searchResultsFilterPaymentMethodOnline
    fun appModeText(): String = d_appMode
    fun appModeTitle(): String = d_appMode
    fun cardholderNameMessage(): String = cardHolderName
    fun invalidCardNumberMessage(): String = cardNumber
    fun invalidCvcMessage(): String = cardCvc
    fun invalidExpiryMessage(): String = cardExpiryDate
    fun verificationFailedMessage(): String = addCard
    fun copyLinkText(): String = copyProfileLink
    fun createSalonTitle(): String = createSalon
    fun createSalonPrompt(): String = salonProfileCreateSalonMessage
    fun editProfileTitle(): String = editProfile
    fun editText(): String = editProfile
    fun enterAsMasterTitle(): String = enterAsMaster
    fun techSupportTitle(): String = contactTechSupport
    fun supportText(): String = contactTechSupport
    fun logoutText(): String = logout
    fun routeText(): String = showRoute
    fun routeMenuTitle(): String = showRoute
    fun shareTextProfile(): String = shareCurrentMasterProfileDescription
    fun shareProfileFormat(): String = shareCurrentMasterProfileDescription
    fun shareTextMaster(): String = shareMasterProfileDescription
    fun shareMasterFormat(): String = shareMasterProfileDescription
    fun emptyCityError(): String = cityInvalid
    fun cityRequiredMessage(): String = cityInvalid
    fun addressRequiredMessage(): String = enterAddressOfService
    fun workPlaceRequiredError(): String = setWorkAddress
    fun houseNumberRequiredError(): String = addressInvalid
    fun emptyFormMessage(): String = iCheckDate
    fun emptyDurationError(): String = addCustomSkillDuration
    fun emptyPriceError(): String = addCustomSkillPrice
    fun emptyTitleError(): String = addCustomSkillTitle
    fun durationHint(): String = addUniqueSkillDurationHint
    fun getDefaultDurationHint(): String = addUniqueSkillDurationHint
    fun getZeroDurationMessage(): String = addCustomSkillDuration
    fun getZeroPriceMessage(): String = addCustomSkillPrice
    fun emptyTextMessage(): String = missingDescription
    fun selectTypeMessage(): String = selectAdvertType
    fun selectDateMessage(): String = selectDateAndTime
    fun eventCreatedMessage(): String = addedToJournal
    fun invalidAdvertMessage(): String = createEventFromAdvert
    fun adminActionError(): String = salonAdminIsNotAvailableActions
    fun noCardsMessage(): String = cardPaymentTypeWithoutCards
    fun noPaymentMethodsMessage(): String = paymentMethodNotSelected
    fun emptyCurrentPhoneMessage(): String = incorrectPhoneNumber
    fun invalidPhoneMessage(): String = incorrectPhoneNumber
    fun getGenericError(): String = genericErrorMessage()
    fun unknownErrorMessage(): String = genericErrorMessage()
    fun loadErrorMessage(): String = genericErrorMessage()
    fun getErrorMessage(): String = genericErrorMessage()
    fun getDefaultMessage(): String = genericErrorMessage()
    fun getMastersTitle(): String = zalriTixTitle
    fun getEventApprovedMessage(): String = eventApprovedDescription
    fun getPaywallId(): String = adaptyPlacementId
    fun getProgressMessageFormat(): String = genericCurrentStepTemplate
    fun getSalonInfoFormat(): String = genericCurrentStepTemplate
    val addTitle: String get() = addRevenueExpense
    val amountRequiredMessage: String get() = enterRequiredAmount
    val defaultDescription: String get() = descriptionNotAdded
    val label: String get() = typeOfRevenue
    val shortLabel: String get() = typeOfExpenses
    val noEmployeesMessage: String get() = zalriTixEmptyMessage
    val removeConfirmFormat: String get() = salonEmployeesDeleteEmployee
    val commonErrorMessage: String get() = genericErrorMessage()

    /** The day schedule's tint for pending events and the prefixes of its tiles. */
    fun getHighlightColor(): Int = dayScheduleTextDescriptionPendingColor

    fun getCurrentTitle(): String = scheduleEventClientPrefix

    fun getOtherTitle(): String = scheduleEventMasterPrefix
    /** The map search's empty-result texts, under the names SearchMapPresenter reads them. */
    fun getNothingFoundIcon(): Int = com.selbenia.feelqueen.R.drawable.ic_warning_24

    /**
     * The icon just above is a fixed drawable id rather than a member, so changing it requires
     * overriding getNothingFoundIcon().
     */
    fun getNothingFoundTitle(): String = searchResultsNothingFoundTitle

    fun getNoSalonsFoundTitle(): String = searchResultsSalonsNotFoundTitle

    fun getNoMastersFoundTitle(): String = searchResultsMastersNotFoundTitle

    fun getNothingFoundMessageStart(): String = searchResultsNotFoundStartMessage

    fun getServicesLabel(): String = searchResultsNotFoundResultsForService

    fun getNothingFoundMessageWithPrice(): String = searchResultsNotFoundResultsWithPrice

    fun getNearMetroCapitalized(): String = searchResultsNotFoundResultsMetro

    fun getNearMetro(): String = searchResultsNotFoundResultsNearMetro

    fun getDateLabel(): String = searchResultsNotFoundResultsForDate

    fun getAtClientTitle(): String = searchResultsNotFoundResultsWithWorkAtClient

    fun getAtClient(): String = searchResultsNotFoundResultsWorkAtClient

    /**
     * getNearbyTitle() returns serviceProvidersNearby, which has no other alias.
     */
    fun getNearbyTitle(): String = serviceProvidersNearby

    /**
     * Abstract, unlike all the other map search members around it, which have defaults.
     */
    fun getNothingFoundMessageEnd(): String

    /** The dashboard's popup after an event is approved. */
    fun successTitle(): String = eventApprovedTitle

    fun successMessage(): String = eventApprovedDescription

    /** The skills picker's empty-list text, before and after a search. */
    fun getEmptyText(): String = searchResultsNothingFoundTitle

    val errorText: String
        get() = searchResultsNothingFoundTitle

    fun getOrderUnavailableMessage(): String

    /** The client list's refusal of the user's own phone number. */
    fun ownPhoneErrorText(): String

    /** The events, advert and payment screens' names for texts and colours held above. */
    fun menuOptionColor(): Int = blackColor
    /** Texts are read from the resources when asked for, so there is nothing to load ahead. */
    fun ensureLoaded() {}
    val emptyMessage: String get() = searchResultsNothingFoundTitle
    fun getClientEventsTitle(): String = upcomingRequest
    fun getEventsTitle(): String = clientRecord
    fun noImageMessage(): String = attachImages
    fun selectCategoryMessage(): String = chooseYourSkills
    fun getPaymentSuccessMessage(): String = eventWasUpdated
    fun getGooglePayMessage(): String = errorUnknownPaymentError
    /** The transaction screen's title; %s takes the currency badge. */
    val currencyTitleFormat: String get() = "$transaction %s"

    // Texts, colours and icons of the master and salon profile screens.



    fun editMenuText(): String


    fun copyLinkMenuText(): String

    fun createSalonMenuText(): String

    fun stopWorkMenuText(): String


    fun techSupportMenuText(): String


    fun appModeMenuText(): String


    fun logoutMenuText(): String

    fun menuTextColor(): Int

    fun dangerTextColor(): Int

    fun logoutSortOrder(): Int






    fun paymentsEnabledText(): String

    fun paymentsDisabledText(): String

    fun paymentsOnIcon(): Int

    fun paymentsOffIcon(): Int


    fun servicesSubtitle(): String

    fun servicesIcon(): Int


    fun reviewsSubtitle(): String

    fun reviewsIcon(): Int


    fun employeesIcon(): Int


    fun advertsSubtitle(): String

    fun advertsIcon(): Int


    fun workingTimeSubtitle(): String

    fun workingTimeIcon(): Int

    fun checkIcon(): Int





    fun noSalonMessage(): String

    fun noPhoneText(): String

    fun confirmActionText(): String

    /** The same texts as successTitle() and successMessage(), read as properties. */
    val successTitle: String

    /**
     * Abstract, like successTitle above. Neither property has a default or reads the
     * successTitle() and successMessage() functions, which return eventApprovedTitle and
     * eventApprovedDescription.
     */
    val successMessage: String

    // The client profile's menu, under the names its presenter reads.






    fun defaultOptionStyle(): Int

    fun logoutOptionStyle(): Int

    // The salon profile's share link and follow messages.
    fun linkUnavailableMessage(): String

    fun linkSuccessMessage(): String

    fun favouriteMessagePrefix(): String

    fun favouriteMessageSuffix(): String

    // The address, profile-edit and employee forms' messages.
    fun invalidNameOrEmailError(): String







    fun requiredFieldsMessage(): String



    /** The follow message's start and end as the master profile reads them, around the name. */
    fun getString(): String

    /**
     * Returns the locale as a String, not as a Locale object.
     */
    fun getLocale(): String

    /** The insufficient-funds screen's message when the server refuses the payment (403): the event is already paid. */
    fun forbiddenMessage(): String = insufficientEventPayed

    /** Each string is read from the resources when asked for; nothing is kept, so there is nothing to refresh. */
    fun refresh() {}
}
