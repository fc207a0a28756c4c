package app.booking

/** A service category of the catalogue, as the booking helpers name it. */
typealias Category = app.skills.model.SkillCategory

/** A skill (service) inside a category, as the booking helpers name it. */
typealias SubSkill = app.skills.model.Skill
