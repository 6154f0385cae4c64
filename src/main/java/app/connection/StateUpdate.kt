/*
 * Carries one update: a widget list, a string value, a property id and a time.
 */
package app.connection

data class StateUpdate(val widget:List<*>, val value:String, val propertyId: String, val time:Long)
