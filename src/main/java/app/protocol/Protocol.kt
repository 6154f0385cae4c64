/*
 * Parses text made of key=value lines into a ParsedMessage. Lines before the first line starting
 * with "m" are top-level fields; from there on, each "m" line opens an item that owns the lines
 * after it. For example "v=1\no=x y\ns=z\nm=go a\nc=p q r" gives version 1, header x y, sender z,
 * and one item with command go a and triple p q r.
 */
package app.protocol

import app.protocol.ParsedMessage.Command
import app.protocol.ParsedMessage.KeyPair
import app.protocol.ParsedMessage.KeyValue
import app.protocol.ParsedMessage.TokenTriple

abstract class Protocol {
    companion object {
        fun parse(data: String): ParsedMessage {
            val fields = parseFields(data)
            val commands = parseCommands(data)

            // "v", "o" and "s" are required: a missing key throws a NullPointerException from !!,
            // and a non-numeric version throws a NumberFormatException. A repeated key counts only
            // by its first value, except "a", where every value is searched.
            val version = fields["v"]!!.first().toInt()
            val header = parseHeader(fields["o"]!!.first())
            val sender = fields["s"]!!.first()
            val keyValue = parseKeyValue(fields["b"]?.firstOrNull())
            val keyPair = parseTag(fields["t"]?.firstOrNull())
            val control = parseControl(fields["a"])
            val items = parseItems(commands)

            return ParsedMessage(
                version = version,
                header = header,
                sender = sender,
                keyValue = keyValue,
                keyPair = keyPair,
                control = control,
                items = items
            )
        }

        /**
         * Returns null only when there are no "a" values; if none of them starts with "control:",
         * the result is a ControlInfo with a null value. substringAfter cuts at the first colon,
         * so "control:x:y" yields "x:y".
         */
        private fun parseControl(list: List<String>?): ParsedMessage.ControlInfo? {
            if (list == null) return null
            val sub = list.firstOrNull { it.startsWith("control:") }?.substringAfter(":")
            return ParsedMessage.ControlInfo(sub)
        }

        /**
         * Splits on every colon and keeps the first two parts: "k:v:w" gives key k and value v,
         * and text without a colon gives a null value.
         */
        private fun parseKeyValue(s: String?): ParsedMessage.KeyValue? {
            return s?.split(":")?.let {
                KeyValue(it.getOrNull(0), it.getOrNull(1))
            }
        }

        private fun parseTriple(s: String?): ParsedMessage.TokenTriple? {
            return s?.split(" ")?.let {
                TokenTriple(it.getOrNull(0), it.getOrNull(1), it.getOrNull(2))
            }
        }

        /**
         * Splits on single spaces, so two spaces in a row leave an empty token in that slot, and
         * words past the fourth are dropped.
         */
        private fun parseCommand(s: String): Command {
            val parts = s.split(" ")
            return Command(
                name = parts.getOrNull(0),
                arg1 = parts.getOrNull(1),
                arg2 = parts.getOrNull(2),
                arg3 = parts.getOrNull(3)
            )
        }

        private fun parseItems(list: List<HashMap<String, MutableList<String>>>): List<ParsedMessage.Item> {
            return list.map { rec ->
                ParsedMessage.Item(
                    command = parseCommand(rec["m"]!!.first()),
                    keyValue = parseKeyValue(rec["b"]?.firstOrNull()),
                    triple = parseTriple(rec["c"]?.firstOrNull()),
                    control = parseControl(rec["a"])
                )
            }
        }

        private fun parseHeader(s: String): ParsedMessage.Header {
            val parts = s.split(" ")
            return ParsedMessage.Header(
                first = parts.getOrNull(0),
                second = parts.getOrNull(1),
                third = parts.getOrNull(2),
                fourth = parts.getOrNull(3),
                fifth = parts.getOrNull(4),
                sixth = parts.getOrNull(5)
            )
        }

        private fun parseTag(s: String?): ParsedMessage.KeyPair? {
            return s?.split(" ")?.let {
                KeyPair(it.getOrNull(0), it.getOrNull(1))
            }
        }

        // Groups the "key=value" lines before the first "m" line by key.
        private fun parseFields(data: String): HashMap<String, MutableList<String>> {
            val lines = data.lineSequence().takeWhile { !it.startsWith("m") }
            val map = hashMapOf<String, MutableList<String>>()
            lines.forEach { line ->
                val parts = line.split("=", limit = 2)
                val key = parts[0]
                // A line without "=" is stored under its whole text with an empty value, and limit
                // 2 keeps any later "=" inside the value.
                val value = if (1 < parts.size) parts[1] else ""
                map.getOrPut(key) { mutableListOf() }.add(value)
            }
            return map
        }

        // Starting at the first "m" line, every "m" line opens a new group of "key=value" lines.
        private fun parseCommands(data: String): List<HashMap<String, MutableList<String>>> {
            val lines = data.lineSequence().dropWhile { !it.startsWith("m") }
            val r = mutableListOf<HashMap<String, MutableList<String>>>()
            lines.forEach { line ->
                val parts = line.split("=", limit = 2)
                val key = parts[0]
                val value = if (1 < parts.size) parts[1] else ""

                if (key == "m") {
                    r.add(hashMapOf())
                }

                // The first line starting with "m" must have exactly "m" as its key, not for
                // example "mx=1", or r.last() throws on the still empty list.
                r.last().getOrPut(key) { mutableListOf() }.add(value)
            }
            return r
        }
    }
}
