package app.booking

/** A service category of the catalogue, as the booking helpers name it. */
typealias Category = app.skills.model.SkillCategory

/** A salon's skill with its own price and duration (the pivot), as the booking helpers name it. */
typealias SubSkill = app.skills.model.PivotedSkill
