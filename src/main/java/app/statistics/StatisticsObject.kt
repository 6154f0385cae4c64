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
    /** The object's values over the period combined by its unit: summed, or the largest. */
    val total: Float
        get() = type.unit.aggregate(values.filterNotNull())

    enum class StatisticsCategory(val string: String) {
        Media("media"),
        Sensor("sensor"),
        Grid("grid"),
        EnergyProduction("energyProduction"),
        EnergyStorage("energyStorage"),
        Charger("charger"),
        Other("other"),
    }

    enum class StatisticsType(val string: String, val unit: Unit) {
        Temperature("temperature", Unit.Celsius),
        Humidity("humidity", Unit.Percent),
        Lux("lux", Unit.Lux),
        Pressure("pressure", Unit.Hectopascal),
        CO2("co2", Unit.PartsPerMillion),
        Voc("voc", Unit.PartsPerBillion),
        Sound("sound", Unit.Decibel),
        Power("power", Unit.Watt()),
        Voltage("voltage", Unit.Volt),
        ReactivePower("reactivePower", Unit.VoltAmpereReactive()),
        Energy("energy", Unit.WattHour()),
        EnergyExport("energyExport", Unit.WattHour()),
        EnergyProduction("energyProduction", Unit.WattHour()),
        EnergyCharging("energyCharging", Unit.WattHour()),
        EnergyDischarging("energyDischarging", Unit.WattHour()),
        EnergyConsumption("energyConsumption", Unit.WattHour()),
        BatteryLevel("batteryLevel", Unit.Percent),
        Water("water", Unit.CubicMeter),
        Gas("gas", Unit.CubicMeter),
        Average("average", Unit.FloatStatistics),
        Counter("counter", Unit.IntStatistics),
    }
}
