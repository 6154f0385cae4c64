package app.widget4

/** Tile types of the controller's interface format: the "type" of each widget in the JSON. */
enum class WidgetType2 {
    CUSTOM,
    SCENE,
    SCENE_DOUBLE,
    ROLLER_SHUTTER,
    VALUE,
    SCHEDULER,
    CAMERA,
    DIMMER,
    LED,
    GATE_CONTROL,
    HEADER,
    ON_OFF,
    ROLLER_SHUTTER_V2,
    ON_OFF_DOUBLE,
    THERMOSTAT,
    THERMOSTAT_V2,
    EVENT_SCHEDULER,
    ROLLER_SHUTTER_V3,
    TEXT,
    VALUE_V2,
    VALUE_DOUBLE,
    TV_REMOTE_CONTROL,
    MULTISENSOR,
    AUDIO_REMOTE_CONTROL,
    SLIDER,
    DIMMER_V2,
    COOL_MASTER,
    CONTACT_SENSOR,
    CONTACT_SENSOR_DOUBLE,
    INTERCOM;

    /** Name of the analytics event for a tile's custom (secondary) action. */
    fun analyticsEventName(): String = "widget_${name.lowercase()}_custom"
}
