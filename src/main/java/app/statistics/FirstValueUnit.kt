package app.statistics

import java.util.NoSuchElementException

sealed interface FirstValueUnit : Unit {
    // Largest value, 0 if there are no values.
    override fun aggregate(values: List<Float>): Float {
        // List.max throws NoSuchElementException when the list is empty.
        return try {
            values.max()
        } catch (e: NoSuchElementException) {
            0.0F
        }
    }
}
