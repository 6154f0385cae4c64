/*
 * Runs FeatureFlagSynchronizer against the Firebase Remote Config instance and an in-memory local
 * repository. A template file in the app's files directory supplies two flags. After
 * syncFromRemote, the local store holds both names with a null value, and a later local update to
 * one flag shows up in mergeFeatureFlags. The sync runs on Dispatchers.IO while the test thread
 * keeps idling Robolectric's main looper until the sync finishes or ten seconds pass.
 */
package featureflags

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.model.FeatureFlag
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class FeatureFlagSynchronizerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The device's store, as FeatureFlagDao keeps it: one row per name. */
    private val localStore = object : FeatureFlagsLocalRepository {
        // The map is keyed by flag name, so upsert replaces a flag with the same name and getAll
        // keeps insertion order.
        val rows = LinkedHashMap<String, FeatureFlag>()
        // Each flag is upserted, so rows that are missing from the list are kept.
        override suspend fun updateAll(list: List<FeatureFlag>) = list.forEach { upsert(it) }
        override suspend fun getAll(): List<FeatureFlag> = rows.values.toList()
        override suspend fun upsert(flag: FeatureFlag) { rows[flag.name] = flag }
    }

    @Test
    fun syncStoresTheServedFlagsAndMergesLocalChoices() {
        // FirebaseApp is the one that the Application started.
        File(context.filesDir, FirebaseRemoteConfig.TEMPLATE_FILE)
            .writeText("""{"new_dashboard": true, "legacy_pager": false}""")
        val synchronizer = FeatureFlagSynchronizer(
            RemoteFeatureFlagsRepository(FirebaseRemoteConfig.getInstance()), localStore
        )

        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val sync = GlobalScope.async(Dispatchers.IO) { synchronizer.syncFromRemote() }
        // Task listeners run on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        // After ten seconds the loop stops pumping, and await below then waits on whatever is
        // still running.
        while (!sync.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        runBlocking {
            sync.await()
            assertEquals(
                setOf(FeatureFlag("new_dashboard", null), FeatureFlag("legacy_pager", null)),
                localStore.getAll().toSet()
            )
            // The local choice is stored through the synchronizer, and the merge reports true for
            // legacy_pager.
            synchronizer.updateFlag(FeatureFlag("legacy_pager", true))
            assertEquals(
                setOf(FeatureFlag("new_dashboard", null), FeatureFlag("legacy_pager", true)),
                synchronizer.mergeFeatureFlags().toSet()
            )
        }
    }
}
