package chart

import android.graphics.RectF
import chartcontext.DensityContext
import chartentry.ChartEntryData
import com.patrykandpatrick.vico.core.model.Point
import chartmodel.ChartModel
import insets.InsetsHandler

/**
 * Inset hooks come from InsetsHandler as no-ops, so a renderer need only implement drawEntries.
 */
interface ChartRenderer : InsetsHandler {

    /**
     * Draws chart entries.
     *
     * @param density the [DensityContext].
     * @param entries the entries to be drawn.
     * @param model the current [ChartModel].
     */
    fun drawEntries(
        density: DensityContext,
        chartEntry: RectF,
        entries: List<*>,
        model: ChartModel
    )

    /**
     * Pairs one entry with the point, color and index it is drawn with.
     */
    data class EntryModel(
        val location: Point,
        val entry: ChartEntryData,
        val color: Int,
        val index: Int,
    )
}
