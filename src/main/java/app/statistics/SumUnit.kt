/*
 * Combines a unit's values by adding them, so an empty list gives 0.
 */
package app.statistics

sealed interface SumUnit : Unit {

    override fun aggregate(values: List<Float>): Float {
        return values.sum()
    }
}
