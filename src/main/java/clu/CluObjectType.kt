package clu

/**
 * Families of the demo controller's objects, told apart by a pattern in the object name or the
 * command. CLU stands for everything else: plain values in the controller's state store.
 */
enum class CluObjectType(val rgx: Regex) {
    SET_VAR(Regex("setVar")),
    SCENE_PARSER(Regex("SCENE")),
    LED(Regex("LED")),
    DIMM(Regex("DIM")),
    EVENT(Regex("EVE")),
    ROLLER(Regex("ROLL")),
    THERMOSTATE(Regex("THE")),
    SCHEDULE(Regex("SCH")),
    AUDIO_REM(Regex("AUD")),
    AC_CONT(Regex("ACC")),
    CLU(Regex("CLU")),
}
