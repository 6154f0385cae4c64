/*
 * Room type converters that turn enum and float-list values into text columns and back again. Most
 * enums are written by name and read back with enumValueOf or valueOf, which throw
 * IllegalArgumentException on an unknown name. Statistics categories, statistics types and RPC
 * param types are matched by a string property instead, so an unmatched or null value reads back
 * as null. The nullable pairs turn null into null both ways. The methods share no state, and Room
 * chooses each one by its parameter and return types.
 */
package converters

import app.statistics.StatisticsObject
import app.model.ClickState
import app.model.ConnectionMode
import app.model.ParamKind
import app.model.ReferenceType
import app.model.ServerType
import app.model.StateKind
import app.model.StorageMode
import app.model.ThemeColor
import app.model.UnitType
import app.model.ValueType
import app.widget4.WidgetType2
import app.widget4.WidgetType
import androidx.room.TypeConverter
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcParamType

class ProtocolConverters {
    @TypeConverter
    fun parseStatisticsCategory(s: String?): StatisticsObject.StatisticsCategory? {
        // find returns the first entry whose string equals s, so a null or unknown column value
        // gives null instead of throwing.
        return StatisticsObject.StatisticsCategory.entries.find { v ->
            v.string == s
        }
    }

    @TypeConverter
    fun toStatisticsCategoryString(value: StatisticsObject.StatisticsCategory?): String?{
        return value?.string
    }

    @TypeConverter
    fun toStatisticsTypeString(value: StatisticsObject.StatisticsType?): String?{
        return value?.string
    }

    @TypeConverter
    fun parseStatisticsType(s: String?): StatisticsObject.StatisticsType? {
        return StatisticsObject.StatisticsType.entries.find { v ->
            v.string == s
        }
    }

    @TypeConverter
    fun parseValueType(string: String) = enumValueOf<ValueType>(string)

    @TypeConverter
    fun parseSceneResolver(string: String) = enumValueOf<WidgetType2>(string)

    @TypeConverter
    fun toSceneResolverName(sceneResolver: WidgetType2) = sceneResolver.name

    @TypeConverter
    fun parseCallType(string: String) = enumValueOf<ParamKind>(string)

    @TypeConverter
    fun toCallTypeName(callType: ParamKind) = callType.name

    @TypeConverter
    fun parseComponentType(string: String) = enumValueOf<WidgetType>(string)

    @TypeConverter
    fun toComponentTypeName(ComponentTypeDto: WidgetType) = ComponentTypeDto.name

    @TypeConverter
    fun encodeFloatLists(
        data: List<*>,
    ): String {
        // For listOf(floatArrayOf(1f, 2f), floatArrayOf(3f)), contentDeepToString prints the inner
        // arrays' contents, giving "[[1.0, 2.0], [3.0]]", the form parseFloatLists expects.
        return data.toTypedArray().contentDeepToString()
    }

    // Reads the text written by encodeFloatLists back into one float array per inner list.
    @TypeConverter
    fun parseFloatLists(
        data: String,
    ): List<FloatArray> {
        // Example: "[[1.0, 2.0], [3.0]]" splits on "]," into "[[1.0, 2.0" and " [3.0]]". With
        // brackets removed, each part splits on commas, and toFloat accepts the leading spaces.
        // An empty inner list leaves a blank part, and "[]" is the empty outer list.
        if (data == "[]") return emptyList()
        return data.split("],")
            .map { it.replace("[", "") }
            .map { it.replace("]", "") }
            .map { it.split(",").filter { it.isNotBlank() }.map { it.toFloat() }.toFloatArray() }
    }

    // Some stored names map to differently named theme colors.
    @TypeConverter
    fun parseTheme(string: String): ThemeColor {
        // toThemeName stores PURPLE, BROWN and VELRETEC under their own names, which reach valueOf
        // and parse as themselves, while any name that is neither an alias nor an entry throws.
        return when (string) {
            "VIOLET" -> ThemeColor.PURPLE
            "BEIGE" -> ThemeColor.BROWN
            "RED" -> ThemeColor.VELRETEC
            else -> ThemeColor.valueOf(string)
        }
    }

    @TypeConverter
    fun toUnitName(unit: UnitType) = unit.name

    @TypeConverter
    fun parseUnit(string: String) = enumValueOf<UnitType>(string)

    @TypeConverter
    fun parseStorageMode(value: String?): StorageMode? {
        // The null check is needed because enumValueOf takes a non-null name.
        if (value == null) return null
        return enumValueOf<StorageMode>(value)
    }

    @TypeConverter
    fun toStorageModeName(storageMode: StorageMode?) = storageMode?.name

    @TypeConverter
    fun toTriggerName(trigger: ClickState) = trigger.name

    @TypeConverter
    fun parseTrigger(string: String) = enumValueOf<ClickState>(string)

    @TypeConverter
    fun parseIndication(string: String) = enumValueOf<StateKind>(string)

    @TypeConverter
    fun toIndicationName(indication: StateKind) = indication.name

    @TypeConverter
    fun toThemeName(theme: ThemeColor) = theme.name

    @TypeConverter
    fun parseServerType(s: String?): ServerType? {
        // A null column stays null, but a non-null name that is not a ServerType entry throws.
        if (s == null) return null
        return ServerType.valueOf(s)
    }

    @TypeConverter
    fun toServerTypeName(serverType: ServerType?) = serverType?.name

    @TypeConverter
    fun toRpcParamName(type: RpcParamType?) = type?.cluName

    /**
     * Lookup goes by cluName, not by the enum name, and matches what toRpcParamName writes, so a
     * null or unmatched value gives null.
     */
    @TypeConverter
    fun findRpcParamType(value: String?) = RpcParamType.entries.find { param -> param.cluName == value }

    @TypeConverter
    fun parseConnectionType(string: String) = enumValueOf<ConnectionMode>(string)

    @TypeConverter
    fun toConnectionTypeName(connectionType: ConnectionMode) = connectionType.name

    @TypeConverter
    fun parseReferenceType(string: String) = enumValueOf<ReferenceType>(string)

    @TypeConverter
    fun toReferenceTypeName(callType: ReferenceType) = callType.name
}
