/*
 * Declares the screen operations that SearchPresenter and its callbacks invoke: loading and
 * progress indicators, skill, master and salon lists, distance refresh signals, error and empty
 * states, and navigation to profiles, booking and master lists.
 */
package main

import app.found.FoundMaster
import app.found.FoundSalon
import app.mvp.view.BaseView
import app.skills.model.Skill
import app.skills.model.SkillCategory

interface SearchView : BaseView {

    fun showLoadingSkills()

    fun showOwnProfile()

    fun showSkills(skills: ArrayList<Skill>)

    fun showServiceProfile(id: Int)

    fun hideLoading()

    /**
     * list carries the skill categories to filter by. Only SkillCategoryCallback passes one, and
     * the other callers pass null for every optional argument.
     */
    fun showMasters(bookingSrc: BookingSource, list: ArrayList<SkillCategory>?, title: String?, subtitle: String?)

    fun showDistancesUpdated()

    fun showSalons()

    fun setSalonsAvailable(isAvailable: Boolean)

    fun showSalonDistances()

    fun showSalonResults(salons: ArrayList<FoundSalon>)

    fun showServiceBooking(id: Int)

    fun showUsers(users: ArrayList<FoundMaster>)

    fun showEmptyState()

    fun hideProgress()

    fun showError()
}
