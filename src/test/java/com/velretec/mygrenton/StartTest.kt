package com.velretec.mygrenton

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velretec.mygrenton.model.db.AppDatabase
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import com.velretec.mygrenton.view.splashscreen.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The start as Android runs it: the Application from the manifest, then the launcher activity. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun firstStartShowsTheWelcomeScreenAndTheDemoOpensTheMainHost() {
        val setupIntent = launchAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(SetupActivity::class.java.name, setupIntent.component?.className)
        val setup = Robolectric.buildActivity(SetupActivity::class.java, setupIntent).setup().get()

        // The welcome screen: its demo button loads the demo interface and opens the main host.
        click(setup, app.getString(R.string.first_run_btn_start_demo))
        val mainIntent = awaitNextActivity()
        assertEquals(BririBexActivity::class.java.name, mainIntent?.component?.className)
        Robolectric.buildActivity(BririBexActivity::class.java, mainIntent).setup()
        // The demo's pages and tiles are stored.
        AppDatabase.buildDatabase(app).openHelper.readableDatabase.query("SELECT (SELECT COUNT(*) FROM Page), (SELECT COUNT(*) FROM widget)").use {
            it.moveToFirst()
            assertTrue(it.getInt(0) > 0 && it.getInt(1) > 0)
        }

        // With the interface stored, the next start goes straight to the main host.
        assertEquals(BririBexActivity::class.java.name, launchAndFollow(Intent(app, SplashScreenActivity::class.java)).component?.className)
    }

    private fun launchAndFollow(intent: Intent): Intent {
        Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup()
        return awaitNextActivity() ?: throw AssertionError("the start opened no screen")
    }

    private fun awaitNextActivity(): Intent? {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    private fun click(activity: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        val node = nodes(activity.window.decorView).firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        } ?: throw AssertionError("\"$text\" is not shown")
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
