/*
 * Lists the widget kinds. The companion keeps a private list of the four slider kinds so that
 * isSlider returns true only for those and false for the button, status, header, thermostat and
 * camera types.
 */
package app.widget4

enum class WidgetType {
    BUTTON_BISTABLE,
    BUTTON_BISTABLE_V2,
    BUTTON_BISTABLE_SHORTER,
    BUTTON_MONOSTABLE,
    BUTTON_MONOSTABLE_SHORTER,
    SLIDER,
    SLIDER_HUE,
    SLIDER_SATURATION,
    SLIDER_BRIGHTNESS,
    STATUS,
    HEADER,
    DESCRIBED_STATUS,
    THERMOSTAT_STATE,
    THERMOSTAT_MODE,
    THERMOSTAT_CURRENT_TEMP,
    THERMOSTAT_TARGET_TEMP,
    THERMOSTAT_OPERATIONAL_STATE,
    THERMOSTAT_SCHEDULE,
    THERMOSTAT_SCHEDULE_MIN_TEMP,
    THERMOSTAT_SCHEDULE_MAX_TEMP,
    CAMERA_STREAM;

    companion object {
        private val sliders = listOf(
            SLIDER,
            SLIDER_HUE,
            SLIDER_SATURATION,
            SLIDER_BRIGHTNESS,
        )

        fun isSlider(type: WidgetType) = sliders.contains(type)
    }
}
