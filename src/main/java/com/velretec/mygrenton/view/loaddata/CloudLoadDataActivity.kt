package com.velretec.mygrenton.view.loaddata

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.dalnora.DalnoRaManager
import app.model.ServerType
import app.ui.remove.restartApplication
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads the interface file that a cloud link points to (extra "link"); once it is stored, the app
 * starts again on it. A link that gives no interface closes the screen with an error.
 */
class CloudLoadDataActivity : CloudLoadDataActivityBase() {

    lateinit var interfaceImporter: DalnoRaManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_load_loading)
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val request = Request.Builder().url(intent.getStringExtra("link")!!).build()
                    OkHttpClient().newCall(request).execute().use { response ->
                        // An import held back for the replaced interface's locks is applied, as on the loading screen.
                        if (interfaceImporter.importInterfaceFile(response.body!!, ServerType.OBJECT_MANAGER)) {
                            interfaceImporter.handleInterfaceChange(ServerType.OBJECT_MANAGER)
                        }
                    }
                }
                restartApplication(this@CloudLoadDataActivity)
            } catch (e: Exception) {
                Logger.log(e)
                Toast.makeText(applicationContext, R.string.err_something_wrong, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
