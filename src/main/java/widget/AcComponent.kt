/*
 * Holds the data handles for one air-conditioner widget: its supported options, current settings
 * and readings, and its temperature limits as plain floats.
 */
package widget

import app.model.CluObjectData

data class AcComponent(
    val coolMasterID: CluObjectData,
    val uids: CluObjectData,
    val supportedModes: CluObjectData,
    val supportedFanSpeeds: CluObjectData,
    val supportedLouverPositions: CluObjectData,
    val state: CluObjectData,
    val mode: CluObjectData,
    val status: CluObjectData,
    val targetTemp: CluObjectData,
    val fanSpeed: CluObjectData,
    val louverPosition: CluObjectData,
    val ambientTemp: CluObjectData,
    val failureCode: CluObjectData,
    val minTemp: Float,
    val maxTemp: Float
)
