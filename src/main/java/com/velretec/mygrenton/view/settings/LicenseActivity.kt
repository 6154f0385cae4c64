/*
 * Shows the bundled licence page in a web view under a toolbar whose up button closes the screen
 * the same way Back does.
 */
package com.velretec.mygrenton.view.settings

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import base.BaseActivity
import com.velretec.mygrenton.R

class LicenseActivity : BaseActivity() {

    override fun setupToolbar(toolbar: Toolbar, iconRes: Int) {
        super.setupToolbar(toolbar, iconRes)
        // This is set after the base call, so this title replaces any title the base setup
        // applied.
        supportActionBar?.title = getString(R.string.title_licenses)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        configureActionBar(true, false)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_license)

        setupEdgeToEdge()

        // This lookup must come after setContentView, or findViewById finds no toolbar.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.drawable.ic_close_themed)
        // Shows the bundled third-party licence list
        val webView = findViewById<WebView>(R.id.web_view)
        webView.loadUrl("file:///android_asset/licenses.html")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true reports the up press as handled.
        return true
    }

}
