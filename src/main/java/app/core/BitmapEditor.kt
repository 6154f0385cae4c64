package app.core

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import app.widget.SceneWidget

/**
 * Draws a scene's launcher icon the way its tile looks: the scene picture under a tint.
 */
class BitmapEditor(private val context: Context) {

    private val iconSize: Int
        get() = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).launcherLargeIconSize

    /** The scene picture, scaled to the launcher icon size. */
    fun createBitmap(data: SceneWidget.PrimaryComponentData): Bitmap =
        ContextCompat.getDrawable(context, data.backgroundResId)!!.toBitmap(iconSize, iconSize)

    /** The colour with its alpha replaced (0..255). */
    fun applyAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /** A copy of the bitmap with the colour laid over it, as the tile's colour filter does. */
    fun applyBackground(bitmap: Bitmap, color: Int): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) }
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }
}
