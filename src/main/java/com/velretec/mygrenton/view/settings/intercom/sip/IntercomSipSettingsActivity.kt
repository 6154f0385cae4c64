package com.velretec.mygrenton.view.settings.intercom.sip

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.velretec.mygrenton.R
import java.util.Locale
import javax.inject.Inject
import logging.Logger

/**
 * Hosts [IntercomSipSettingsFragment] and opens the SIP configuration guide from the toolbar help icon.
 * Opening the guide and leaving the screen are reported to analytics.
 */
class IntercomSipSettingsActivity : IntercomSipSettingsActivityBase() {
    override val navigationIconRes: Int? = R.drawable.ic_help

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.settings_fragment, fragment)
            .commit()
    }

    /** Open external browser on documentation site */
    override fun onIconClick() {
        // Only a primary locale equal to pl-PL gets the Polish guide. A plain "pl" locale has no
        // country, so it is not equal and opens the default page.
        val url = if (resources.configuration.locales[0] == Locale.forLanguageTag("pl-PL")) {
            "https://www.smarthome-pl.example/konfiguracja-sip"
        } else {
            "https://www.smarthome.example/sip-configuration"
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse(url))
        try {
            // Throws when no app handles ACTION_VIEW. The failure is logged and shown as a short
            // toast instead of crashing the screen.
            startActivity(intent)
        } catch (e: Exception) {
            Logger.instance.logException(e)
            Toast.makeText(this, R.string.err_no_browser, Toast.LENGTH_SHORT).show()
        }
        // Tracked whether or not a browser opened.
        analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipSettingsDocsTap())
    }

    /** Perform regular setting UI close, then track the canceled action */
    override fun navigateUp() {
        super.navigateUp()
        // Tracked only after super.navigateUp returns, so the cancel event follows the close.
        analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipSettingsCancel())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every create, including recreation, so any restored fragment is replaced by a
        // new instance.
        replaceFragment(IntercomSipSettingsFragment.create())
    }
}
