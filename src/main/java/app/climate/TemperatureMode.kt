package app.climate

/**
 * The temperature set-point option, which OptionModel.ofTemperature builds as a Temperature.
 */
typealias TemperatureMode = Temperature
