package model

/** A value that the controller reported for an attribute, as text. */
data class ComponentValue(val attribute: CluAttribute, val value: String)
