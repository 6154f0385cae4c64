package cron

import model.CluAttribute
import time.TimeProvider

/** The demo thermostats, THE01 and so on, each a ThermostatDevice. */
class ThermostatObjects(private val timeProvider: TimeProvider) : ValueCache() {

    override fun getDefaultKey(): String = "THE_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, ThermostatDevice(timeProvider))

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, ThermostatDevice(timeProvider))
    }
}
