/*
 * Turns interface definitions in JSON into DTOs with one Moshi instance, which picks each widget's
 * concrete class from its "type" field. loadInterface reads data.json from an interface directory
 * and logs its full text before parsing. parseInterface and parseInterfaceResponse parse strings
 * already in memory. All three share the same adapters, so a label registered here applies to
 * files and responses alike. Each method fails with an exception instead of returning null.
 */
package app.interfaces.loader

import android.content.Context
import app.moshi.SkipBadListObjectsAdapterFactory
import app.widget4.WidgetModel
import files.FileUtils
import com.velretec.mygrenton.model.MyVelretecInterfaceResponseDto
import com.velretec.mygrenton.remoteinterfaceapi.converter.DtoConverters
import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetAudioRemoteControlDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetContactSensorDoubleDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetContactSensorDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetCoolMasterDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetDimmerV2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetEventSchedulerDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetGenericDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetIntercomDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetMultiSensorDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetRollerShutter3Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetTextDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetThermostatV2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetTvRemoteControlDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetUniversalSliderDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetValue2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetValueDoubleDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import logging.Logger
import protocol.InterfaceLoader
import java.io.File

class InterfaceJsonLoader : InterfaceLoader {
    /**
     * Moshi tries factories in the order they are added. SkipBadListObjectsAdapterFactory and
     * DtoConverters therefore get the first chance at each type, and the polymorphic factory
     * handles WidgetModel after them.
     */
    private val moshi = Moshi.Builder()
        .add(SkipBadListObjectsAdapterFactory())
        .add(DtoConverters())
        .add(
            PolymorphicJsonAdapterFactory.of(WidgetModel::class.java, "type")
                .withSubtype(WidgetGenericDto::class.java, "CUSTOM")
                .withSubtype(WidgetGenericDto::class.java, "SCENE")
                .withSubtype(WidgetGenericDto::class.java, "SCENE_DOUBLE")
                .withSubtype(WidgetGenericDto::class.java, "ROLLER_SHUTTER")
                .withSubtype(WidgetGenericDto::class.java, "VALUE")
                .withSubtype(WidgetGenericDto::class.java, "SCHEDULER")
                .withSubtype(WidgetGenericDto::class.java, "CAMERA")
                .withSubtype(WidgetGenericDto::class.java, "DIMMER")
                .withSubtype(WidgetGenericDto::class.java, "LED")
                .withSubtype(WidgetGenericDto::class.java, "GATE_CONTROL")
                .withSubtype(WidgetGenericDto::class.java, "HEADER")
                .withSubtype(WidgetGenericDto::class.java, "ON_OFF")
                .withSubtype(WidgetGenericDto::class.java, "ROLLER_SHUTTER_V2")
                .withSubtype(WidgetGenericDto::class.java, "ON_OFF_DOUBLE")
                .withSubtype(WidgetGenericDto::class.java, "THERMOSTAT")
                .withSubtype(WidgetThermostatV2Dto::class.java, "THERMOSTAT_V2")
                .withSubtype(WidgetEventSchedulerDto::class.java, "EVENT_SCHEDULER")
                .withSubtype(WidgetRollerShutter3Dto::class.java, "ROLLER_SHUTTER_V3")
                .withSubtype(WidgetTextDto::class.java, "TEXT")
                .withSubtype(WidgetValue2Dto::class.java, "VALUE_V2")
                .withSubtype(WidgetValueDoubleDto::class.java, "VALUE_DOUBLE")
                .withSubtype(WidgetTvRemoteControlDto::class.java, "TV_REMOTE_CONTROL")
                .withSubtype(WidgetMultiSensorDto::class.java, "MULTISENSOR")
                .withSubtype(WidgetAudioRemoteControlDto::class.java, "AUDIO_REMOTE_CONTROL")
                .withSubtype(WidgetUniversalSliderDto::class.java, "SLIDER")
                .withSubtype(WidgetDimmerV2Dto::class.java, "DIMMER_V2")
                .withSubtype(WidgetCoolMasterDto::class.java, "COOL_MASTER")
                .withSubtype(WidgetContactSensorDto::class.java, "CONTACT_SENSOR")
                .withSubtype(WidgetContactSensorDoubleDto::class.java, "CONTACT_SENSOR_DOUBLE")
                .withSubtype(WidgetIntercomDto::class.java, "INTERCOM")
        )
        .build()

    /**
     * Reads data.json inside interfaceRootDir and logs the whole text. The !! turns a literal JSON
     * null into a NullPointerException, while malformed JSON throws from Moshi.
     */
    override fun loadInterface(context: Context, interfaceRootDir: File): MelviVioDto {
        val interfaceJson = FileUtils.readText(File(interfaceRootDir, INTERFACE_JSON_FILENAME))
        Logger.instance.log("Loaded interface: $interfaceJson")
        return moshi.adapter(MelviVioDto::class.java).fromJson(interfaceJson)!!
    }

    /**
     * Same adapter and null handling as loadInterface, with no file access or logging.
     */
    fun parseInterface(interfaceJson: String): MelviVioDto {
        return moshi.adapter(MelviVioDto::class.java).fromJson(interfaceJson)!!
    }

    /**
     * Parses the response wrapper type with the same Moshi instance, so widgets nested in it use
     * the same type labels.
     */
    fun parseInterfaceResponse(interfaceJson: String): MyVelretecInterfaceResponseDto {
        return moshi.adapter(MyVelretecInterfaceResponseDto::class.java).fromJson(interfaceJson)!!
    }

    companion object {
        private const val INTERFACE_JSON_FILENAME = "data.json"
    }
}
