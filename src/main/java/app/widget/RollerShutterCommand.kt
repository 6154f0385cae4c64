package app.widget

/**
 * What a roller shutter reports it is doing: the number the controller's state attribute holds
 * (objectManagerId) and the value the gateway's state feature holds (oreganoCluName).
 */
enum class RollerShutterCommand(val objectManagerId: Int, val oreganoCluName: String) {
    STOP(0, "STOP"),
    UP(1, "UP"),
    DOWN(2, "DOWN"),
    CALIBRATION(3, "CALIBRATION"),
    BLOCKED(4, "BLOCKED"),
}
