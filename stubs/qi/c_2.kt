// Stand-in for Firebase Installations' stored installation entry (not served on Maven Central),
// with only the members that app.skills.select.VisibilityRunnable reads: the id and its status.
package qi

class c_2(@JvmField val b: String?, @JvmField val c: a_2) {

    fun f(): a_2 = c

    enum class a_2 { ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR }
}
