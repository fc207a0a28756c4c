/*
 * Hosts a map search fragment that fills the whole screen and has no presenter of its own. On
 * creation it reads the categories, search mode, coordinates and repeat flag from the intent and
 * puts a new SearchFragment into mainContainer. Afterwards, results for request code 1000 and back
 * presses are passed to whatever fragment sits in that container, and the fragment's dismissal
 * closes the activity.
 */
package com.selbenia.feelqueen.ui.activities.search_results

import android.content.Intent
import android.os.Bundle
import app.base.Availability
import app.base.BaseActivity
import app.base.BasePresenter
import app.map.SearchFragment
import app.mvp.view.BaseView
import app.skills.model.SkillCategory
import app.ui.commitSafely
import com.selbenia.feelqueen.R

class SearchResultsActivity : BaseActivity(), SearchFragment.Listener {

    override fun getLayoutId(): Int =
        R.layout.activity_search_results
    override fun providePresenter(): BasePresenter<out BaseView>? =
        null

    override fun setupComponent() {
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // A missing extra yields null here, and the fragment is built with that null rather than
        // the screen closing.
        val categories = intent?.getSerializableExtra("all_skills") as ArrayList<SkillCategory>?
        val lastMode = intent?.getStringExtra("search_masters_mode")
        val latitude = intent?.getStringExtra("latitude")
        val longitude = intent?.getStringExtra("longitude")
        // Falls back to false both when the intent is null and when the extra is absent.
        val isRepeat = intent?.getBooleanExtra("is_repeat", false) ?: false
        val fragment: SearchFragment =
            SearchFragment.SearchFragmentFactory.newInstance(
                categories,
                lastMode,
                latitude,
                longitude,
                true,
                isRepeat
            )
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, fragment)
            .commitSafely()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1000 is routed to the hosted fragment; every other code goes to the
        // base class.
        if (requestCode == 1000) {
            val fragment = supportFragmentManager.findFragmentById(R.id.mainContainer)
            fragment?.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() { // the current fragment may consume the back press
        val fragment = supportFragmentManager.findFragmentById(R.id.mainContainer)
        val availability: Availability? = fragment as? Availability
        // For example, a fragment that is not an Availability, or one whose isAvailable() returns
        // false, lets the activity close; true swallows the press.
        if (availability == null || !availability.isAvailable()) {
            super.onBackPressed()
        }
    }

    /** The map search was dismissed: this screen, which only holds it, closes. */
    override fun onDismissed() = finish()
}
