package model

/** How a transaction came about: recorded by the app itself, or entered by hand. The server sends the name. */
enum class CreatingType {
    AUTOMATIC,
    MANUAL
}
