/*
 * Top-level helpers used across the UI: pixel conversion, theme and dimension lookups, snackbar
 * builders, lock-screen window setup, drawable tinting, default widget states per state kind, and
 * parsing of loosely formatted numbers. parseFloatOrNull is the shared parser. isAboveThreshold
 * and isNotDefault build on it and fall back to a "true" substring test when parsing fails. The
 * snackbar helpers all go through makeSnackbar, which attaches to the activity's decor root view.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.connection.WidgetState
import app.connection.WidgetState.OnOff
import app.connection.WidgetState.OpenClose
import app.connection.WidgetState.OpenLocked
import app.connection.WidgetState.UpDown
import app.interfaces2.BaseThemedActivity
import app.model.Component
import app.model.StateKind
import app.model.WidgetContent
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

/**
 * Scales by display density and rounds to nearest: 10 dp at density 2.625 gives 26.25, returned as
 * 26.
 */
fun dpToPx(dp: Int, context: Context): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp.toFloat(),
    context.resources.displayMetrics
).roundToInt()

/**
 * Maps each row through DeviceStateMapper, keeping order and size.
 */
fun List<WidgetContent>.mapRows(): List<WidgetContent> {
    return this.map {
        DeviceStateMapper.map(it)
    }
}

fun WidgetContent.toRow(): WidgetContent {
    return DeviceStateMapper.map(this)
}

val Context.hasCamera: Boolean
    get() {
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // True when the system reports at least one camera id.
        return cameraManager.cameraIdList.isNotEmpty()
    }

/**
 * Parsing is lenient and may stop before the end of the text, so "12:30:45" gives "12:30" and
 * "25:00" rolls over to "01:00". Text that does not start with a time gives "N/A".
 */
fun String.formatTime(): String {
    val targetFormatter = SimpleDateFormat("HH:mm")

    return try {
        targetFormatter.format(targetFormatter.parse(this))
    } catch (e: ParseException) {
        "N/A"
    }
}

@SuppressLint("Recycle")
@ColorInt
fun Context.resolveThemeColor(@AttrRes attr: Int): Int {
    // If the theme lacks the attribute, resolveAttribute returns false and data keeps its default
    // of 0.
    return TypedValue().also {
        theme.resolveAttribute(
            attr,
            it,
            true
        )
    }.data
}

/**
 * isShow is passed straight through as the Snackbar duration, such as Snackbar.LENGTH_LONG.
 */
fun BaseThemedActivity.makeSnackbarFromRes(@StringRes message: Int, isShow: Int): Snackbar {
    return makeSnackbar(getString(message), isShow)
}

fun BaseThemedActivity.makeSnackbar(message: String, isShow: Int): Snackbar {
    return Snackbar.make(
        getDecorRootView(), message, isShow
    )
}

/**
 * Both mappings return the default state for a kind (off, closed, locked, down), never one derived
 * from the component's current value.
 */
fun Component.toStateView(): WidgetState {
    return when (this.indication) {
        StateKind.ON_OFF -> OnOff.Off()
        StateKind.OPEN_CLOSED -> OpenClose.Close()
        StateKind.OPEN_LOCKED -> OpenLocked.Locked()
        StateKind.UP_DOWN -> UpDown.Down()
    }
}

fun StateKind.toStateViewOf(): WidgetState {
    return when (this) {
        StateKind.ON_OFF -> OnOff.Off()
        StateKind.OPEN_CLOSED -> OpenClose.Close()
        StateKind.OPEN_LOCKED -> OpenLocked.Locked()
        StateKind.UP_DOWN -> UpDown.Down()
    }
}

fun Fragment.dimenOf(@DimenRes res: Int): Int {
    return requireContext().resources.getDimensionPixelSize(res)
}

fun String.parseFloatOrNull(): Float? {
    // "nil" counts as no value, and a comma separator is accepted, so "1,5" gives 1.5.
    if (this == "nil") return null
    return this.replace(",", ".").toFloatOrNull()
}


fun isAboveThreshold(value: String?, threshold: Float = 0f): Boolean {
    // Try to parse as float
    val floatValue = value?.parseFloatOrNull()
    // The comparison is strict: with the default threshold of 0, "0" gives false and "0.1" gives
    // true, while null gives false.
    if (floatValue != null && floatValue > threshold) {
        return true
    }
    // Fallback to checking if value contains "true"
    return value?.contains("true") == true
}


fun isNotDefault(value: String?, threshold: Float = 0f): Boolean {
    // Try to parse as float
    val floatValue = value?.parseFloatOrNull()
    // Any number other than the threshold counts, so "-1" is true by default; the substring
    // fallback is case-sensitive, so "TRUE" gives false.
    if (floatValue != null) {
        // If parsed, compare equality to threshold
        return floatValue != threshold
    }
    // Fallback to checking if value contains "true"
    return value?.contains("true") == true
}

/**
 * Rotates a list to the left by n positions.
 */
fun <T> List<T>.rotateLeft(n: Int): List<T> {
    // n must lie in 0..size or subList throws; [a,b,c,d].rotateLeft(1) gives [b,c,d,a].
    val mutableList = this.subList(n, this.size).toMutableList()
    mutableList.addAll(this.subList(0, n))
    return mutableList
}

/**
 * Moves the first element of a list to its end.
 */
fun <T> List<T>.rotateRight(): List<T> {
    // first() throws on an empty list; otherwise the result equals rotateLeft(1).
    val element = this.first() // Get the first element
    val mutableList = this.toMutableList()
    mutableList.removeAt(0)    // Remove the first element
    mutableList.add(element)   // Add it to the end
    return mutableList
}

/**
 * Rounds a float to the nearest 0.5 value.
 */
fun Float.roundToHalf(): Float {
    // Halves round upward: 1.25 gives 1.5, and -1.25 gives -1.0.
    return (this * 2).roundToInt() / 2.0f
}

@Suppress("DEPRECATION")
fun Activity.showOverLockScreen() {
    // From API 28 up, the activity-level calls are used. Older versions also dismiss the keyguard
    // and keep the screen on through window flags, which the newer branch does not set.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    } else {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }
}


fun BaseThemedActivity.showSnackbarAction(
    @StringRes message: Int,
    isShow: Int,
    @StringRes action: Int, listener: (View) -> Unit
): Snackbar {
    // The action is attached before show(), and the same shown snackbar is returned.
    return this.makeSnackbarFromRes(message, isShow).apply {
        setAction(
            action,
            listener
        )
    }.apply {
        show()
    }
}

fun BaseThemedActivity.showTimedSnackbar(message: String): Snackbar {
    val sb = makeSnackbar(message, Snackbar.LENGTH_INDEFINITE).apply {
        show()
    }
    // The snackbar is indefinite and is closed after 4 seconds by a coroutine in a scope not tied
    // to the activity; the dismiss call is moved to Main.
    CoroutineScope(Dispatchers.IO).launch {
        Logger.i("SNACKBAR :DELEAY")
        delay(4000)
        launch(Dispatchers.Main) {
            Logger.i("SNACKBAR :DISMISS")
            sb.dismiss()
        }
    }

    return sb
}

/**
 * Tints all compound drawables (start/top/end/bottom) of a TextView.
 */
fun TextView.tintCompoundDrawables(color: Int) {
    // Get all drawable, skipping null
    compoundDrawables.filterNotNull().forEach { drawable ->
        // Ensures single use drawable, stops interference
        drawable.mutate()
        // Filter by requested color
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

/**
 * Unlike tintCompoundDrawables, there is no null check, so the ImageView must already have a
 * drawable set.
 */
fun ImageView.tintImage(color: Int) {
    // Ensures single use drawable, stops interference with other instances
    drawable.mutate()
    // Filter by requested color
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}
