package widget

/** The kind of reading that a multisensor shows. */
enum class SensorType {
    TEMPERATURE,
    PRESSURE,
    LIGHT,
    AIR_CO2,
    HUMIDITY,
    SOUND,
    AIR_VCO,
}
