// Stand-in for the unserved SDK com.google.firebase:firebase-config (see stubs/README.md).
// The "server" template is a local JSON object file, TEMPLATE_FILE in the app's files directory
// ({"key": value, ...}); nothing goes over the network. A missing file is an empty template.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val executor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "remote-config").apply { isDaemon = true }
        }
    private val listeners = CopyOnWriteArrayList<ConfigUpdateListener>()

    @Volatile private var defaults: Map<String, String> = emptyMap()
    @Volatile private var active: Map<String, String> = emptyMap()

    // Watcher state, touched only on the executor thread.
    private var watching = false
    private var templateStamp: Pair<Long, Long>? = null
    private var announced: Map<String, String>? = null

    private val templateFile: File get() = File(context.filesDir, TEMPLATE_FILE)

    /** Defaults overlaid with the activated values. */
    val all: Map<String, FirebaseRemoteConfigValue>
        get() = (defaults + active).mapValues { (_, value) -> FirebaseRemoteConfigValue(value) }

    /** Reads an XML defaults map: <defaultsMap><entry><key/><value/></entry>...</defaultsMap>. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> = Tasks.call(executor) {
        val parsed = HashMap<String, String>()
        val parser = context.resources.getXml(resourceId)
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "key" -> key = parser.nextText().trim()
                    "value" -> value = parser.nextText().trim()
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "entry") {
                if (key != null && value != null) parsed[key] = value
                key = null
                value = null
            }
        }
        parser.close()
        defaults = parsed
        null
    }

    /** Fetches the template and makes it active; true when the active values changed. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        val fetched = readTemplate()
        val changed = fetched != active
        active = fetched
        changed
    }

    /** Listeners hear of template changes; the template is looked at every POLL_SECONDS. */
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) {
        listeners.add(listener)
        executor.execute {
            if (!watching) {
                watching = true
                executor.scheduleWithFixedDelay(::checkTemplate, 0, POLL_SECONDS, TimeUnit.SECONDS)
            }
        }
    }

    private fun checkTemplate() {
        val file = templateFile
        val stamp = file.lastModified() to file.length()
        if (stamp == templateStamp) return
        templateStamp = stamp
        val template = try {
            readTemplate()
        } catch (e: Exception) {
            val error = FirebaseRemoteConfigException(
                "Cannot read the template $file", e, FirebaseRemoteConfigException.Code.TEMPLATE_UNREADABLE
            )
            listeners.forEach { it.onError(error) }
            return
        }
        if (template == announced) return
        announced = template
        val current = active
        val updatedKeys = (template.keys + current.keys).filterTo(HashSet()) { template[it] != current[it] }
        if (updatedKeys.isNotEmpty()) {
            val update = ConfigUpdate(updatedKeys)
            listeners.forEach { it.onUpdate(update) }
        }
    }

    private fun readTemplate(): Map<String, String> {
        val file = templateFile
        if (!file.exists()) return emptyMap()
        val json = JSONObject(file.readText())
        return json.keys().asSequence().associateWith { json.get(it).toString() }
    }

    companion object {
        /** Name of the template file in the app's files directory. */
        const val TEMPLATE_FILE = "remote_config_template.json"
        private const val POLL_SECONDS = 1L

        private val instances = WeakHashMap<FirebaseApp, FirebaseRemoteConfig>()

        /** The instance of the default FirebaseApp, which must have been initialized. */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            return synchronized(instances) {
                instances.getOrPut(app) { FirebaseRemoteConfig(app.applicationContext) }
            }
        }
    }
}
