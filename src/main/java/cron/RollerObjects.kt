/*
 * Keeps roller entries named ROLL000 to ROLL0020, each backed by a RollerState, and can send one
 * command to every cached state at once.
 */
package cron

import model.CluAttribute

data class RollerObjects(
    private val DEFAULT_NAME: String = "EVE_DEF"
) : ValueCache() {

    init {
        for (i in 0..20) {
            // The list ["9", i+20] is RollerState command 9, which sets speed, e.g. 25 for
            // ROLL005.
            addData("ROLL00${i}", listOf("9", "${i+20}"), RollerState())
            addData("ROLL00${i}", listOf("9", "${i+20}"), RollerState())
        }
    }

    override fun getDefaultKey(): String {
        return DEFAULT_NAME
    }

    fun turnOn() {
        // The cast assumes every cached value is a RollerState; command "1" starts each one moving
        // down toward 0 or stops it if already moving down.
        for (cur in getValues()) {
            val state = cur.value as RollerState
            state.submitValues(listOf("1"))
        }
    }

    fun resolveAttribute(attr: CluAttribute): String {
        val provider = RollerState()
        return lookup(attr, provider)
    }

    fun addEntry(name: String, data: List<String>) {
        addData(name, data, RollerState())
    }

    fun turnOff() {
        // Command "0" starts each roller moving up toward 100, or stops it if already moving up.
        for (cur in getValues()) {
            val state = cur.value as RollerState
            state.submitValues(listOf("0"))
        }
    }

}
