package chart

import android.graphics.RectF
import com.patrykandpatrick.vico.core.context.DrawContext
import com.patrykandpatrick.vico.core.entry.ChartEntry
import com.patrykandpatrick.vico.core.model.Point
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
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
        density: DrawContext,
        chartEntry: RectF,
        entries: List<*>,
        model: ChartEntryModel
    )

    /**
     * Pairs one entry with the point, color and index it is drawn with.
     */
    data class EntryModel(
        val location: Point,
        val entry: ChartEntry,
        val color: Int,
        val index: Int,
    )
}
