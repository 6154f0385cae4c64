package dtotypes

/** How an action is sent to the controller; the same names as app.model.ParamKind. */
enum class ActionCallTypeDto { ATTRIBUTE, METHOD, SCRIPT, VARIABLE, RPC }
