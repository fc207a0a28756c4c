package mapping

/**
 * The id under which a picker type goes into a time picker's arguments. The picker hands the type
 * back to its listener unchanged, so the id is the type itself (1 the working day, 2 a break).
 */
object PaymentProviderIds {
    @JvmStatic
    fun getId(type: Int): Int = type
}
