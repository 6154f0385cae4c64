/*
 * Pairs a flag name with a nullable isSet, so null stays distinct from false.
 */
package app.model

data class FeatureFlag(val name: String, val isSet: Boolean?)
