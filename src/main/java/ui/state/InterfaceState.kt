package ui.state

/** Connection state of the current interface, as the screens show it. */
enum class InterfaceState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    LOCKED,
}
