package callback

import app.device.state.DeviceState

/** Called with the switch's new state when the user toggles it. */
typealias Callback = (DeviceState) -> Unit
