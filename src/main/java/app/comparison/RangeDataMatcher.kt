/*
 * Checks that two non-empty, equal-size lists of float arrays have every paired element
 * subtracting to exactly zero.
 */
package app.comparison

object RangeDataMatcher {
    fun matches(expectedData: List<FloatArray>, givenData: List<FloatArray>): Boolean {
        if (expectedData.isEmpty() || givenData.isEmpty()) return false

        if (expectedData.size != givenData.size) return false
        var result = true
        for (i in expectedData.indices) {
            // NaN or equal infinities give a NaN difference and fail.
            if (!givenData[i].zip(expectedData[i]).map { it.first - it.second }.all { it == 0f }) {
                result = false
            }
        }
        return result
    }
}
