package hosts

/**
 * A screen that hosts a profile and can hold booking back, e.g. while its own flow is busy. A
 * profile without such a host books freely.
 */
interface BookingHost {
    fun isBookingLocked(): Boolean
}
