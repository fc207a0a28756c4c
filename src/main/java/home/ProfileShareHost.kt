package home

/**
 * A screen that hosts a profile and wants to know when the user shares it.
 */
interface ProfileShareHost {
    fun onProfileShared()
}
