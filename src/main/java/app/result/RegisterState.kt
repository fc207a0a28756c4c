package app.result

/**
 * Where the signed-in (or not yet signed-in) user stands in registration; the start and login
 * screens open the screen of the step. The names in the companion are the names the screens read
 * for the same steps.
 */
enum class RegisterState {
    TUTORIAL,
    NOT_AUTHORIZED,
    LOGIN,
    REGISTER,
    PROFILE,
    MASTER_TIME,
    REGISTER_MASTER_SKILLS,
    REGISTER_SALON,
    REGISTER_SALON_SKILLS,
    PAYMENT,
    MAIN,
    COMPLETE;

    companion object {
        @JvmField val INTRODUCE = TUTORIAL
        @JvmField val NONE = TUTORIAL
        @JvmField val CONFIRMATION = LOGIN
        @JvmField val PHONE_VALIDATION = NOT_AUTHORIZED
        @JvmField val NOTIFICATION = REGISTER
        @JvmField val MASTER_SKILLS = REGISTER_MASTER_SKILLS
        @JvmField val SKILLS = REGISTER_MASTER_SKILLS
        @JvmField val SALON_REGISTER = REGISTER_SALON
        @JvmField val SALON_PHONE = REGISTER_SALON
        @JvmField val SALON_SKILLS = REGISTER_SALON_SKILLS
    }
}
