package app.categories

/** Hands out the key the maps and places requests are signed with. */
interface KeyManager {
    fun getPlacesApiKey(): String
}
