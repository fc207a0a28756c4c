package feature.skillsearch

/**
 * The sections of the skill search results: found skills, masters and salons.
 */
enum class RowType {
    SKILLS,
    MASTERS,
    SALONS
}
