/*
 * Enumerates twelve menu option constants, with no data or behavior attached to them.
 */
package com.selbenia.feelqueen.ui.dialogs.options

enum class FQMenuOption {
    EDIT,
    COPY_PROFILE_LINK,
    CREATE_SALON,
    STOP_WORK_AS_MASTER,
    ENTER_AS_MASTER,
    CONTACT_TECH_SUPPORT,
    APP_MODE,
    LOGOUT,
    ACTIVATE,
    DEACTIVATE,
    DELETE,
    SHOW_ROUTE
}
