package app.home

/** The dashboard's presenter contract, declared as HomeView. */
typealias DashboardPresenter<T> = HomeView<T>
