/*
 * Links the pager adapter's lifetime to a Compose effect by clearing all of its fragments when the
 * effect is disposed.
 */
package app.navigation2

import androidx.compose.runtime.DisposableEffectResult

import app.pager.ScheduleFragmentAdapter

class PagerAdapterDisposable(private val pagerAdapter: ScheduleFragmentAdapter) : DisposableEffectResult {
    override fun dispose() = pagerAdapter.removeAllFragments()
}
