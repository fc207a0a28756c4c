package app.resources

/**
 * Supplies texts and colors to presenters and callbacks such as PanelPresenter and
 * PanelLoadCallback. Every text getter returns a non-null String, so an implementation must return
 * some text even when none is available.
 */
interface ResourceProvider {
    val description: String

    /**
     * Colors are returned as Int, like accentColor, errorColor and backgroundColor.
     */
    fun primaryColor(): Int

    fun appName(): String

    fun okButton(): String

    fun cancelButton(): String

    fun closeButton(): String

    fun yesButton(): String

    fun noButton(): String

    fun retryButton(): String

    fun saveButton(): String

    fun deleteButton(): String

    fun editButton(): String

    fun confirmButton(): String

    fun continueButton(): String

    fun backButton(): String

    fun nextButton(): String

    fun doneButton(): String

    /**
     * Returns Unit, like every preload method, so preloaded texts can be read back only through
     * the getters.
     */
    fun preloadButtonTexts()

    fun loadingText(): String

    /** "Step %1$d of %2$d": the current step and the number of steps. */
    fun countFormat(): String

    fun errorTitle(): String

    fun genericErrorMessage(): String

    /**
     * Sits among the error getters; the other preload methods also sit next to the getters of
     * their group.
     */
    fun preloadErrorTexts()

    fun networkErrorMessage(): String

    fun noInternetMessage(): String

    fun serverErrorMessage(): String

    fun timeoutErrorMessage(): String

    fun unauthorizedErrorMessage(): String

    fun sessionExpiredMessage(): String

    fun unexpectedErrorMessage(): String

    fun emptyFieldError(): String

    fun invalidEmailError(): String

    fun invalidPhoneError(): String

    fun invalidPasswordError(): String

    fun passwordsMismatchError(): String

    fun invalidPlateNumberError(): String

    fun invalidCardNumberError(): String

    fun invalidDateError(): String

    fun requiredFieldError(): String

    fun tooShortValueError(): String

    fun accentColor(): Int

    /**
     * Preloads the validation texts above, from emptyFieldError to tooShortValueError.
     */
    fun preloadValidationTexts()

    fun loginTitle(): String

    fun logoutTitle(): String

    fun registrationTitle(): String

    fun forgotPasswordTitle(): String

    fun resetPasswordTitle(): String

    fun emailHint(): String

    fun passwordHint(): String

    fun phoneHint(): String

    fun nameHint(): String

    fun surnameHint(): String

    fun plateNumberHint(): String

    fun searchHint(): String

    fun preloadHints()

    fun profileTitle(): String

    fun settingsTitle(): String

    fun languageTitle(): String

    fun notificationsTitle(): String

    fun aboutTitle(): String

    fun helpTitle(): String

    fun supportTitle(): String

    fun termsTitle(): String

    fun privacyPolicyTitle(): String

    fun versionLabel(): String

    fun parkingTitle(): String

    fun parkingZoneLabel(): String

    fun parkingSpotLabel(): String

    fun parkingStartLabel(): String

    fun parkingEndLabel(): String

    fun parkingDurationLabel(): String

    /**
     * Declared between the parking labels and the parking statuses; its position has no effect on
     * callers.
     */
    fun preloadParkingTexts()

    fun parkingPriceLabel(): String

    fun parkingActiveStatus(): String

    fun parkingFinishedStatus(): String

    fun parkingCancelledStatus(): String

    fun startParkingButton(): String

    fun stopParkingButton(): String

    fun preloadParkingButtons()

    fun extendParkingButton(): String

    fun parkingStartedMessage(): String

    fun parkingStoppedMessage(): String

    fun parkingExtendedMessage(): String

    fun parkingExpiresSoonMessage(): String

    fun errorColor(): Int

    fun bookingTitle(): String

    fun bookingDateLabel(): String

    fun bookingTimeLabel(): String

    fun bookingStatusLabel(): String

    fun bookingConfirmedStatus(): String

    fun bookingPendingStatus(): String

    fun bookingCancelledStatus(): String

    fun bookButton(): String

    fun cancelBookingButton(): String

    fun bookingCreatedMessage(): String

    fun bookingCancelledMessage(): String

    fun bookingFailedMessage(): String

    fun assistanceTitle(): String

    fun requestAssistanceButton(): String

    fun assistanceRequestedMessage(): String

    fun paymentTitle(): String

    fun paymentAmountLabel(): String

    fun paymentDateLabel(): String

    fun paymentMethodLabel(): String

    fun preloadPaymentTexts()

    fun paymentSuccessMessage(): String

    fun paymentFailedMessage(): String

    fun paymentPendingMessage(): String

    fun payButton(): String

    fun addCardButton(): String

    fun removeCardButton(): String

    fun cardNumberLabel(): String

    fun cardExpiryLabel(): String

    fun cardHolderLabel(): String

    fun preloadCardTexts()

    fun balanceLabel(): String

    fun topUpButton(): String

    fun topUpSuccessMessage(): String

    fun insufficientFundsMessage(): String

    fun transactionsTitle(): String

    fun transactionDateLabel(): String

    fun transactionAmountLabel(): String

    fun transactionPurposeLabel(): String

    fun noTransactionsMessage(): String

    fun statisticsTitle(): String

    fun totalLabel(): String

    fun todayLabel(): String

    fun yesterdayLabel(): String

    fun weekLabel(): String

    fun monthLabel(): String

    fun yearLabel(): String

    fun currencySymbol(): String

    fun hoursUnit(): String

    fun minutesUnit(): String

    fun daysUnit(): String

    fun vehiclesTitle(): String

    fun addVehicleButton(): String

    fun removeVehicleButton(): String

    fun vehicleAddedMessage(): String

    fun vehicleRemovedMessage(): String

    fun noVehiclesMessage(): String

    fun mapTitle(): String

    fun preloadMapTexts()

    fun locationPermissionMessage(): String

    fun locationDisabledMessage(): String

    fun cameraPermissionMessage(): String

    fun storagePermissionMessage(): String

    fun permissionDeniedMessage(): String

    fun openSettingsButton(): String

    fun backgroundColor(): Int

    fun notificationChannelName(): String

    fun notificationChannelDescription(): String

    fun pushNotificationTitle(): String

    fun historyTitle(): String

    fun emptyHistoryMessage(): String

    fun filterTitle(): String

    fun sortTitle(): String

    fun applyButton(): String

    fun resetButton(): String

    fun selectDateTitle(): String

    fun selectTimeTitle(): String

    fun selectZoneTitle(): String

    fun preloadSelectionTexts()

    fun confirmDeleteTitle(): String

    fun confirmDeleteMessage(): String

    fun confirmLogoutTitle(): String

    fun confirmLogoutMessage(): String

    fun confirmCancelTitle(): String

    fun confirmCancelMessage(): String

    fun confirmPaymentTitle(): String

    fun confirmPaymentMessage(): String

    fun updateAvailableTitle(): String

    fun updateAvailableMessage(): String

    fun updateButton(): String

    fun laterButton(): String

    fun rateAppTitle(): String

    fun rateAppMessage(): String

    fun shareTitle(): String

    fun shareMessage(): String

    fun copiedMessage(): String

    fun invoiceTitle(): String

    fun downloadInvoiceButton(): String

    fun invoiceSentMessage(): String

    fun receiptTitle(): String

    fun adminPanelTitle(): String

    fun usersTitle(): String

    fun reportsTitle(): String

    fun panelEmptyMessage(): String

    fun accountBlockedMessage(): String

    fun accountDeletedMessage(): String

    fun deleteAccountButton(): String

    fun changePasswordTitle(): String

    fun passwordChangedMessage(): String

    fun profileUpdatedMessage(): String

    fun verificationCodeHint(): String

    /**
     * preloadVerificationTexts and preloadProfileTexts are separate calls; calling one does not
     * imply the other.
     */
    fun preloadVerificationTexts()

    fun preloadProfileTexts()

    fun sendCodeButton(): String

    fun resendCodeButton(): String

    fun codeSentMessage(): String

    fun invalidCodeMessage(): String

    fun welcomeTitle(): String

    fun welcomeMessage(): String

    fun preloadWelcomeTexts()

    fun onboardingTitle(): String

    fun onboardingMessage(): String

    fun skipButton(): String

    fun getStartedButton(): String

    fun contactUsTitle(): String

    fun contactEmailLabel(): String

    fun contactPhoneLabel(): String

    fun preloadContactTexts()

    val addressInvalid: String

    /**
     * Reads error_get_master_work_time.
     */
    val getMasterInfo: String

    // Texts, colours and icons of the master and salon profile screens.
    fun routeText(): String

    fun routeMenuTitle(): String

    fun editText(): String

    fun editMenuText(): String

    fun copyLinkText(): String

    fun copyLinkMenuText(): String

    fun createSalonMenuText(): String

    fun stopWorkMenuText(): String

    fun supportText(): String

    fun techSupportMenuText(): String

    fun appModeText(): String

    fun appModeMenuText(): String

    fun logoutText(): String

    fun logoutMenuText(): String

    fun menuSortOrder(): Int

    fun dangerSortOrder(): Int

    fun logoutSortOrder(): Int

    fun shareTextProfile(): String

    fun shareProfileFormat(): String

    fun shareTextMaster(): String

    fun shareMasterFormat(): String

    fun paymentsTitle(): String

    fun paymentsEnabledText(): String

    fun paymentsDisabledText(): String

    fun paymentsOnIcon(): Int

    fun paymentsOffIcon(): Int

    fun servicesTitle(): String

    fun servicesSubtitle(): String

    fun servicesIcon(): Int

    fun reviewsTitle(): String

    fun reviewsSubtitle(): String

    fun reviewsIcon(): Int

    fun employeesTitle(): String

    fun employeesIcon(): Int

    fun advertsTitle(): String

    fun advertsSubtitle(): String

    fun advertsIcon(): Int

    fun workingTimeTitle(): String

    fun workingTimeSubtitle(): String

    fun workingTimeIcon(): Int

    fun checkIcon(): Int

    fun successTitle(): String

    fun successMessage(): String

    fun unknownErrorMessage(): String

    fun loadErrorMessage(): String

    fun noSalonMessage(): String

    fun noAddressText(): String

    fun confirmActionText(): String

    /** The same texts as successTitle() and successMessage(), read as properties. */
    val successTitle: String

    val successMessage: String

    // The client profile's menu, under the names its presenter reads.
    fun editProfileTitle(): String

    fun enterAsMasterTitle(): String

    fun createSalonTitle(): String

    fun createSalonPrompt(): String

    fun techSupportTitle(): String

    fun appModeTitle(): String

    fun defaultOptionStyle(): Int

    fun logoutOptionStyle(): Int

    // The salon profile's share link and follow messages.
    fun linkUnavailableMessage(): String

    fun linkSuccessMessage(): String

    fun favouriteMessagePrefix(): String

    fun favouriteMessageSuffix(): String

    // The address, profile-edit and employee forms' messages.
    fun invalidNameOrEmailError(): String

    fun emptyCityError(): String

    fun workPlaceRequiredError(): String

    fun houseNumberRequiredError(): String

    fun emptyFormMessage(): String

    fun addressRequiredMessage(): String

    fun cityRequiredMessage(): String

    fun requiredFieldsMessage(): String

    val noEmployeesMessage: String

    /** "%1$s" is the employee's name, which the message must contain. */
    val removeConfirmFormat: String

    /** The follow message's start and end as the master profile reads them, around the name. */
    fun getString(): String

    fun getLocale(): String
}
