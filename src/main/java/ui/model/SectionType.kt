package ui.model

/** The sections of a master's or salon's profile; each is shown as one titled row. */
enum class SectionType {
    SERVICES,
    REVIEWS,
    ADVERTS,
    WORKING_TIME,
    PAYMENTS,
    EMPLOYEES
}

/** The kind of a profile row: TitledItem names it so. */
typealias ItemType = SectionType
