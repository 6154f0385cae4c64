package app.shortcut

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.velretec.mygrenton.view.singleaction.SingleActionActivity

/**
 * Launcher shortcuts that run one scene through SingleActionActivity. A shortcut's id is the id of
 * the scene's component.
 */
class SceneShortcutManager(private val context: Context) {

    /**
     * Asks the launcher to pin the shortcut; does nothing where the launcher cannot pin shortcuts.
     */
    fun pinSceneShortcut(componentId: Long, label: String, icon: IconCompat) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return
        val intent = Intent(context, SingleActionActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .putExtra(SingleActionActivity.COMPONENT_LABEL_BUNDLE_KEY, label)
        val shortcut = ShortcutInfoCompat.Builder(context, componentId.toString())
            .setShortLabel(label)
            .setIcon(icon)
            .setIntent(intent)
            .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    /**
     * Pinned shortcuts cannot be removed by the app, only disabled.
     */
    fun disableShortcuts(vararg componentIds: Long) {
        ShortcutManagerCompat.disableShortcuts(context, componentIds.map { it.toString() }, null)
    }
}
