package app.ui.adapter

import app.skills.model.Skill
import io.reactivex.subjects.PublishSubject

/** A list of skills that reports the tapped skill on skillClicks (ClickHandler type 1 emits here). */
class SkillSearchView {
    val skillClicks: PublishSubject<Skill> = PublishSubject.create()
}
