package app.statistics

/**
 * One measured object of an interface's statistics. [StatisticsCategory.string] and
 * [StatisticsType.string] are the identifiers the measurement service sends and the database stores.
 */
data class StatisticsObject(
    val objectName: String,
    val friendlyName: String,
    val type: StatisticsType,
    val category: StatisticsCategory,
    /** One value per slot of the charted period; null where the slot has no measurement. */
    val values: List<Float?>,
) {
    enum class StatisticsCategory(val string: String) {
        Media("media"),
        Sensor("sensor"),
        Grid("grid"),
        EnergyProduction("energyProduction"),
        EnergyStorage("energyStorage"),
        Charger("charger"),
        Other("other"),
    }

    enum class StatisticsType(val string: String) {
        Temperature("temperature"),
        Humidity("humidity"),
        Lux("lux"),
        Pressure("pressure"),
        CO2("co2"),
        Voc("voc"),
        Sound("sound"),
        Power("power"),
        Voltage("voltage"),
        ReactivePower("reactivePower"),
        Energy("energy"),
        EnergyExport("energyExport"),
        EnergyProduction("energyProduction"),
        EnergyCharging("energyCharging"),
        EnergyDischarging("energyDischarging"),
        EnergyConsumption("energyConsumption"),
        BatteryLevel("batteryLevel"),
        Water("water"),
        Gas("gas"),
        Average("average"),
        Counter("counter"),
    }
}
