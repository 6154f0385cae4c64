/*
 * Supplies window metrics calculators; make passes one shared default calculator through a factory
 * function that, as initialised, returns it unchanged.
 */
package windowmetrics

import android.content.Context

interface WindowMetricsCalculator {

    fun computeCurrentWindowMetrics(context: Context): WindowMetrics

    companion object {

        fun make(): WindowMetricsCalculator {
            return factory(defaultCalculator)
        }

        /**
         * Starts as identity, so make returns defaultCalculator itself.
         */
        private var factory: (WindowMetricsCalculator) -> WindowMetricsCalculator =
            ::identity

        private val defaultCalculator = DefaultWindowMetricsCalculator()

        private fun identity(
            it: WindowMetricsCalculator
        ): WindowMetricsCalculator {
            return it
        }
    }
}
