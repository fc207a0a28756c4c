package app.api2

/**
 * Everything the app asks about a user: the account calls of UserApi and the v2 user calls
 * (clients, balance, purchases, charges, services, skills) of app.api3.UserApi.
 */
interface UserAPI : UserApi, app.api3.UserApi
