/*
 * Applies a test tag only for non-empty strings; otherwise it returns the modifier unchanged.
 */
package app.reorder

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

fun Modifier.withTag(tag: String): Modifier =
    if (tag.isNotEmpty()) this.testTag(tag) else this
