/*
 * Shows the license text in a web view on a themed screen with a close icon in the toolbar.
 * onCreate inflates the binding, sets up the toolbar with the licenses title and loads a page
 * chosen by the device language, and onDestroy tears the web view down.
 */
package com.velretec.mygrenton.view.settings.license

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.velretec.mygrenton.R
import app.databinding.LicenseBinding
import java.util.Locale

class LicenseActivity : LicenseActivityBase() {

    override fun setupToolbar(toolbar: Toolbar, iconRes: Int) {
        super.setupToolbar(toolbar, iconRes)
        val actionBar = supportActionBar
        // Runs after the base setup, so this title is the last one set.
        actionBar?.title = getString(R.string.title_licenses)
    }

    private lateinit var binding: LicenseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyThemeOnCreate()
        binding = LicenseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(
            binding.abl.toolbar,
            R.drawable.ic_close_themed
        )
        setupEdgeToEdge()

        // Only a default locale whose language code is pl gets the Polish page, and every other
        // language gets the English one.
        val urlPath =
            if (Locale.getDefault().language == "pl") "https://storage.vendor.example/app-license/android/license_pl.html"
            else "https://storage.vendor.example/app-license/android/license_en.html "

        binding.wvLicense.loadUrl(urlPath)
    }

    override fun onDestroy() {
        // The web view is emptied and destroyed before super.onDestroy, so it goes away together
        // with the activity.
        binding.wvLicense.removeAllViews()
        binding.wvLicense.destroy()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        this.onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * Reads the lateinit binding, so it throws if called before onCreate has assigned it.
     */
    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }
}
