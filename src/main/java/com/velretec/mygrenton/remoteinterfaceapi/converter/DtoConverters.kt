/*
 * Moshi adapters that map several enum types to and from JSON strings. Every enum except Theme
 * uses the exact constant name in both directions. Theme is upper-cased before lookup and written
 * in lowercase, so a lowercase JSON value round-trips unchanged. Any string that matches no
 * constant makes valueOf throw IllegalArgumentException.
 */
package com.velretec.mygrenton.remoteinterfaceapi.converter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import dtotypes.ActionCallTypeDto
import app.widget4.StateCallTypeDto
import app.widget4.Theme
import app.widget4.WidgetType
import app.widget4.WidgetType2
import java.util.Locale

class DtoConverters {
    private val className = DtoConverters::class.java.simpleName

    // ComponentTypeDto
    @FromJson
    fun componentTypeDtoFromJson(string: String): WidgetType {
        // The lookup is case-sensitive, so a name with different casing fails just like an unknown
        // one.
        return WidgetType.valueOf(string)
    }

    @ToJson
    fun componentTypeDtoToJson(componentTypeDto: WidgetType): String =
        componentTypeDto.name

    // ThemeDto
    @FromJson
    fun themeDtoFromJson(theme: String): Theme {
        // Locale.ROOT keeps the case mapping independent of the device language, so a Turkish
        // locale cannot turn "i" into a dotted capital.
        return Theme.valueOf(theme.uppercase(Locale.ROOT))
    }

    @ToJson
    fun themeDtoToJson(themeDto: Theme): String =
        themeDto.name.lowercase(Locale.ROOT)

    // ActionCallTypeDto
    @FromJson
    fun actionCallTypeDtoFromJson(string: String): ActionCallTypeDto {
        return ActionCallTypeDto.valueOf(string)
    }

    @ToJson
    fun actionCallTypeDtoToJson(callTypeDto: ActionCallTypeDto): String = callTypeDto.name

    // StateCallTypeDto
    @FromJson
    fun stateCallTypeDtoFromJson(string: String): StateCallTypeDto {
        return StateCallTypeDto.valueOf(string)
    }

    @ToJson
    fun stateCallTypeDtoToJson(stateCallTypeDto: StateCallTypeDto): String =
        stateCallTypeDto.name

    // WidgetTypeDto
    @FromJson
    fun widgetTypeDtoFromJson(string: String): WidgetType2 =
        WidgetType2.valueOf(string)

    @ToJson
    fun widgetTypeDtoToJson(widgetTypeDto: WidgetType2): String = widgetTypeDto.name
}
