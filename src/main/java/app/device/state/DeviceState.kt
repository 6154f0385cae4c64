package app.device.state

/**
 * State as a sealed data class, each variant carrying its numeric code.
 */
sealed class DeviceState {
	data class Off(
		val state: Int = 0
	) : DeviceState()

	data class On(
		val state: Int = 1
	) : DeviceState()

	data class Offline(
		val state: Int = 2
	) : DeviceState()

	companion object {
		/**
		 * Maps a state code to its DeviceState; unknown codes map to Offline.
		 */
		fun fromInt(i: Int): DeviceState = when(i) {
			0 -> Off()
			1 -> On()
			else -> Offline()
		}
	}
}
