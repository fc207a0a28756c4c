package app.ui.adapter

/**
 * The dashboard's section cards, in the order the dashboard lists them.
 */
enum class DashboardSectionType {
    CHATS,
    EVENTS,
    CLIENTS,
    ANALYTICS,
    FINANCES,
    MASTERS,
    CREATE_EVENT
}
