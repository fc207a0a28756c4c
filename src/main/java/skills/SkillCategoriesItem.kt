package skills

/** The skill subscribers' name for the catalog category they receive and keep. */
typealias SkillCategoriesItem = app.skills.model.SkillCategory
