/*
 * Pairs an id with named feature values, any of which may be null.
 */
package app.connection2

data class StateUpdateOregano(val id: String, val features: Map<String, Any?>)
