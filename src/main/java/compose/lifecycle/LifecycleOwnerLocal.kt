package compose.lifecycle

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

// Reuses the LocalLifecycleOwner of Compose UI when its getter is not marked @Deprecated;
// otherwise falls back to a local that fails when no owner has been provided.
private val localLifecycleOwner: CompositionLocal<LifecycleOwner> =
    runCatching {
        // Any failure here, including a null class loader or a missing class or getter, is caught
        // by runCatching and selects the fallback local.
        val androidCompositionLocalsClass = LifecycleOwner::class.java.classLoader!!.loadClass(
            "androidx.compose.ui.platform.AndroidCompositionLocals_androidKt"
        )
        val getLocalLifecycleOwnerMethod = androidCompositionLocalsClass
            .getMethod("getLocalLifecycleOwner")

        // Kotlin's Deprecated annotation is kept at runtime, so reflection can see it.
        val isDeprecated = getLocalLifecycleOwnerMethod.annotations.any { annotation ->
            annotation is Deprecated
        }

        if (!isDeprecated) {
            @Suppress("UNCHECKED_CAST")
            getLocalLifecycleOwnerMethod.invoke(null) as? CompositionLocal<LifecycleOwner>
        } else {
            null
        }
    }.getOrNull()
        ?: staticCompositionLocalOf<LifecycleOwner> { 
            error("CompositionLocal LocalLifecycleOwner not present") 
        }

fun getLocalLifecycleOwner(): CompositionLocal<LifecycleOwner> {
    return localLifecycleOwner
}
