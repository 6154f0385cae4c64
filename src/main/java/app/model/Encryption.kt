/*
 * Holds a key and an iv as strings, compared by value.
 */
package app.model

data class Encryption(val key: String, val iv: String)
