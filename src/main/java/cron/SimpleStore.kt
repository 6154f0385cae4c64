/*
 * Holds one string: command "0" stores data[1], and every index reads it.
 */
package cron

class SimpleStore: ValueProvider {

    private var value = "0.57"

    override fun submitValues(data: List<String>) {
        if (data[0] == "0") {
            value = data[1]
        }
    }

    override fun getValue(index: String): String {
        return value
    }
}
