package app.climate

/**
 * The temperature set-point option, which OptionModel.ofBoolean builds as a Temperature.
 */
typealias TemperatureMode = Temperature
