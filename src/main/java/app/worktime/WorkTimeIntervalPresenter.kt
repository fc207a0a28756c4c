package app.worktime

import app.base.BasePresenter
import app.domain.master.Master
import app.model.WorkingTime
import app.mvp.view.BaseView
import app.search2.ResultKind
import app.skills.model.SkillCategory
import java.time.LocalDateTime

/**
 * Contract for the working-time screen's presenter: setupInterval passes in the screen's inputs,
 * the two load calls fetch free and near times, and selectTime takes a tapped date.
 */
interface WorkTimeIntervalPresenter<T : BaseView> : BasePresenter<T> {

    fun setupInterval(
        resultKind: ResultKind,
        workTime: WorkingTime?,
        master: Master?,
        skills: ArrayList<SkillCategory>?
    )

    fun loadFreeTimes()

    fun loadNearTimes()

    fun selectTime(time: LocalDateTime)
}
