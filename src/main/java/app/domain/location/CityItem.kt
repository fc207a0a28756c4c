package app.domain.location

/** A city offered by the place search: its name and the region or country line that goes with it. */
data class CityItem(val name: String, val code: String) {
    override fun toString(): String = name
}
