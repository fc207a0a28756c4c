/*
 * Contract that hands a Skill together with a boolean outcome to a listener.
 */
package app.callbacks

import app.skills.model.Skill

interface ResultListener {
    fun onResult(skill: Skill, value: Boolean)
}
