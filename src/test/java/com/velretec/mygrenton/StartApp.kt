/*
 * Walks the app's screens as Android would open them. Each activity named by the current intent is
 * built with Robolectric. awaitNextActivity then lets it run until it starts another one. Its
 * decor view is drawn to a PNG, and its text is written to a .txt file. The next intent drives the
 * next round. visibleText walks the view tree and switches to Compose semantics wherever a Compose
 * root is found.
 */
package com.velretec.mygrenton

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start command: starts the app as Android does (the Application from the manifest,
 * then the LAUNCHER activity), follows each activity that it starts, and leaves a screenshot and
 * the visible text of each screen under target/start/. Not a test: surefire runs it only when asked
 * (`-Dtest=StartApp`).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        // Null when the package has no launcher activity, in which case no screen is shown.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        // Stops after five screens even if each one starts another.
        while (intent != null && screen < MAX_SCREENS) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // The next intent is taken before the screenshot, so the screen has settled when it is
            // drawn.
            val next = awaitNextActivity(app)
            // For example, the first screen of a class named SplashScreenActivity gives
            // 01-SplashScreenActivity.
            val name = "%02d-%s".format(++screen, activityClass.simpleName)
            shoot(activity, File(out, "$name.png"))
            File(out, "$name.txt").writeText(visibleText(activity.window.decorView).joinToString("\n"))
            println("start: $name -> ${next?.component?.className ?: "stays"}")
            intent = next
        }
    }

    /** Lets the screen's work run for a while (main looper and background threads). */
    private fun awaitNextActivity(app: Application): Intent? {
        // At most 40 rounds of 50 ms, about two seconds; the first started activity ends the wait
        // early.
        repeat(SETTLE_STEPS) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(SETTLE_STEP_MS)
        }
        return null
    }

    private fun shoot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // createBitmap rejects a zero size, which a view has before layout, so each side is at
        // least 1 pixel.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun visibleText(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // A Compose root holds no TextViews; its text is read from the unmerged semantics tree
        // instead.
        view is ViewRootForTest -> semanticsText(view.semanticsOwner.unmergedRootSemanticsNode)
        // Blank or null text is dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first: a node's Text entries, then its editable text, then its children's text.
     */
    private fun semanticsText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { semanticsText(it) }

    private companion object {
        const val MAX_SCREENS = 5
        const val SETTLE_STEPS = 40
        const val SETTLE_STEP_MS = 50L
    }
}
