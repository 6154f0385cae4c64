/*
 * Computes current window metrics by handing the context and a density helper to the shared
 * WindowMetricsProvider instance.
 */
package windowmetrics

import android.content.Context
import viewcompat.InsetsCompat
import windowutil.DensityHelper
import windowutil.WindowMetricsProvider

/**
 * Defaults to the shared DensityHelper instance.
 */
class DefaultWindowMetricsCalculator(
    private val densityCompatHelper: DensityHelper = DensityHelper.getInstance()
) : WindowMetricsCalculator {

    /**
     * Inset categories kept by the calculator: system bars, caption bar, keyboard, gesture areas,
     * tappable elements and display cutout.
     */
    private val windowTypes: ArrayList<Int> = arrayListOf(
        InsetsCompat.Type.statusBars(),
        InsetsCompat.Type.navigationBars(),
        InsetsCompat.Type.captionBar(),
        InsetsCompat.Type.ime(),
        InsetsCompat.Type.systemGestures(),
        InsetsCompat.Type.mandatorySystemGestures(),
        InsetsCompat.Type.tappableElement(),
        InsetsCompat.Type.displayCutout()
    )

    override fun computeCurrentWindowMetrics(context: Context): WindowMetrics {
        return WindowMetricsProvider.getInstance().computeWindowMetrics(context, densityCompatHelper)
    }
}
