package ui.model

/**
 * The sections a profile lists as rows (see [TitledItem]); a tap on a row opens the section of its
 * type.
 */
enum class ItemType {
    PAYMENTS,
    SERVICES,
    REVIEWS,
    EMPLOYEES,
    ADVERTS,
    WORKING_TIME
}
