/*
 * Hosts the require-PIN settings screen: it reads the interface id from the launching intent and
 * puts a RequirePINFragment for that id into the settings container, then finishes itself whenever
 * it stops.
 */
package com.velretec.mygrenton.view.settings.requirepin

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velretec.mygrenton.R

class RequirePINActivity : RequirePINActivityBase() {

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings_fragment, fragment)
            .commit()
    }

    override val navigationIcon = R.drawable.ic_arrow_back_themed

    override var titleRes = R.string.pref_title_require_PIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws if the intent has no extras at all, while a Bundle missing just this key
        // yields 0.
        val interfaceId = intent.extras?.getLong("interfaceId")!!
        showFragment(RequirePINFragment.newInstance(interfaceId))

    }

    override fun onStop() {
        finish()
        super.onStop()
    }
}
