package app.physics

/** An item known by its [id], as a SelectionState looks its position up. */
open class DashboardPresenterFactory(val id: Any?)
