package app.widget4

/** How a state value is read from the controller; the same names as app.model.ReferenceType. */
enum class StateCallTypeDto { ATTRIBUTE, VARIABLE, OBJECT_ID }
