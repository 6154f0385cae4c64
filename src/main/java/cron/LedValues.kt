/*
 * Holds three LED values as strings, written and read by slot index "0", "1" or "2".
 */
package cron

class LedValues : ValueProvider {

    private var LEDValue0: String = "0"
    private var LEDValue1: String = "0"
    private var LEDValue2: String = "0"

    /**
     * data[0] picks the slot and data[1] is stored; an unknown slot is ignored, while a known slot
     * with no second element throws.
     */
    override fun submitValues(data: List<String>) {
        when (data[0]) {
            "0" -> LEDValue0 = data[1]
            "1" -> LEDValue1 = data[1]
            "2" -> LEDValue2 = data[1]
        }
    }

    /**
     * Any unknown index falls back to slot 0.
     */
    override fun getValue(index: String): String {
        return when (index) {
            "0" -> LEDValue0
            "1" -> LEDValue1
            "2" -> LEDValue2
            else -> LEDValue0
        }
    }
}
