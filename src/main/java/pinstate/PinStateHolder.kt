package pinstate

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide hand-over of an interface id whose PIN is to be asked for: whoever needs the prompt
 * emits the id, and the interface screen's PinViewModel asks for it and sets the flow back to null.
 */
class PinStateHolder {
    val pinFlow = MutableStateFlow<String?>(null)
}
