/*
 * Holds what Protocol.parse extracts from one message. Version, header, sender and the item list
 * are always set, while the other parts are null when their key is absent.
 */
package app.protocol

class ParsedMessage(
    val version: Int,
    val header: Header,
    val sender: String,
    val keyValue: KeyValue?,
    val keyPair: KeyPair?,
    val control: ControlInfo?,
    val items: List<Item>
) {
    class Command(
        val name: String?,
        val arg1: String?,
        val arg2: String?,
        val arg3: String?,
    )

    class Item(
        val command: Command,
        val keyValue: KeyValue?,
        val triple: TokenTriple?,
        val control: ControlInfo?,
    )

    /**
     * Holds up to six space-separated tokens of the "o" field by position; missing tokens are null
     * and extra ones are dropped.
     */
    class Header(
        val first: String?,
        val second: String?,
        val third: String?,
        val fourth: String?,
        val fifth: String?,
        val sixth: String?,
    )

    class ControlInfo(val value: String?)

    class KeyValue(val key: String?, val value: String?)

    class KeyPair(val first: String?, val second: String?)

    class TokenTriple(val first: String?, val second: String?, val third: String?)
}
