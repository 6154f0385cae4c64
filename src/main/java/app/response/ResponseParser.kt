package app.response

import model.CluAttribute
import model.ComponentValue

/**
 * ResponseParser is an abstract class that provides methods to parse the response from the server.
 */
abstract class ResponseParser {

    companion object {
        /**
         * This method handles edge cases where data may arrive in a mixed format
         * e.g List of List, nested list, etc
         *
         * @param list The list of raw data strings.
         * @return The normalized list of values.
         */
        private fun normalizeValues(list: List<String>): MutableList<String> {
            val normalizedList = mutableListOf<String>()
            val pattern = Regex("""\"\{(?=.*)|\}\"(?=.*)""")
            list.forEachIndexed { index, item ->
                if (index % 2 != 0) {
                    normalizedList.add("{{$item}}")
                } else {
                    // Even items may still hold single-brace quoted parts. Those markers are
                    // removed, and the rest is split on unquoted commas.
                    val split = splitByPattern(item, pattern)
                        .filter { it != "\"{" && it != "}\"" }
                    normalizedList.addAll(splitCommaValues(split))
                }
            }
            return normalizedList
        }

        /**
         * Checks if the response is valid.
         *
         * @param response The response to be checked.
         * @return True if the response is valid, false otherwise.
         */
        private fun isValidResponse(response: Response): Boolean {
            // With matches() the whole content must fit: any prefix, then a brace pair with
            // something inside that ends the string.
            val regex = Regex(""".*\{(.+)\}""")
            if (response.content?.matches(regex) != true) {
                // Content without that brace shape is still accepted when it carries both the
                // sessionId and clientReport markers.
                if (response.content?.contains("sessionId=") == true && response.content?.contains("content=clientReport") == true) {
                    return true
                }
                return false
            }
            return true
        }

        /**
         * Splits [input] around the matches of [pattern], optionally keeping the matched parts.
         * Empty parts before a match are kept only with [keepPattern]; [trim] is not used.
         */
        private fun splitByPattern(input: String, pattern: Regex, trim: Boolean = false, keepPattern: Boolean = true): MutableList<String> {
            val result = mutableListOf<String>()
            var start = 0

            // Example: splitting "a{b" on \{ gives [a, {, b], or [a, b] without keepPattern. "{b"
            // gives ["", {, b] because the empty leading chunk is kept with keepPattern.
            pattern.findAll(input).forEach {
                val chunk = input.substring(start, it.range.first)
                if (chunk.isNotEmpty() || keepPattern) result.add(chunk)
                if (keepPattern) result.add(it.value)
                start = it.range.last + 1
            }

            if (start != input.length) {
                result.add(input.substring(start))
            }
            return result
        }

        /**
         * Splits the values of a given string using the legacy rules: the quoted part is kept
         * as one value, the parts around it are split on commas.
         *
         * @param normalized The string to be split.
         * @return An array of strings resulting from the split operation.
         */
        private fun parseLegacyValues(normalized: String): MutableList<String> {
            // Example: a,b,"x,y",c matches x,y, which gives the parts [a,b,", x,y, ",c] and the
            // values a, b, the single value x,y, and c.
            val split = splitByPattern(normalized, Regex("((?<=,\")(.*)(?=\"))"), keepPattern = true)

            val values = mutableListOf<String>()
            values.addAll(split.getOrElse(0) { "" }.split(",").filter { it.isNotEmpty() && !it.contains("\"") })
            // A match always has ," before it and " after it, so three parts exist. With no match,
            // only the comma-split values are kept.
            split.getOrNull(1)?.let { values.add(it) }
            values.addAll(split.getOrElse(2) { "" }.split(",").filter { it.isNotBlank() && !it.contains("\"") })
            return values
        }

        /**
         * Splits the even-indexed items on every comma that is followed by an even number of
         * double quotes until the end of the line, i.e. a comma outside of quotes.
         * `regex = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"`
         *
         * Odd-indexed items are kept as they are, blank values are dropped.
         *
         * @param normalized The values to be split.
         * @return An array of strings resulting from the split operation.
         */
        private fun splitCommaValues(normalized: List<String>): MutableList<String> {
            val split = mutableListOf<String>()
            // Example: a,"b,c",d splits into a, "b,c" and d, and the quotes stay on the middle
            // value.
            val regex = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)".toRegex()

            normalized.forEachIndexed { index, item ->
                if (index % 2 != 0) {
                    split.add(item)
                } else {
                    val normalizeSplit = splitByPattern(item, regex, keepPattern = false)
                    split.addAll(normalizeSplit)
                }
            }

            // Dropping blanks moves later values to lower indices, which changes positional
            // binding in parseAttributes.
            return split.filter { it.isNotBlank() }.toMutableList()
        }

        /**
         * Binds the attributes of a given response.
         *
         * @param attributes The attributes of the response.
         * @param response The response where the attributes reside.
         * @return A list of bound attributes.
         */
        @Suppress("detekt.NestedBlockDepth")
        fun parseAttributes(attributes: List<CluAttribute>, response: Response): List<ComponentValue> {
            if (!isValidResponse(response)) return emptyList()
            // A clientReport response accepted without braces leaves this empty.
            val attributesString = response.content?.substringAfter("{", "")?.substringBeforeLast("}", "")
            // The !! holds because isValidResponse returns true only for non-null content. Shorter
            // content goes through the marker parser and longer content through the legacy one.
            val values: List<String>? = if (response.content!!.length < 1200) {
                val pattern = Regex("\\\"\\{\\{(?=.*)|\\}\\}\\\"(?=.*)")
                val split = splitByPattern(attributesString!!, pattern)
                    .filter { it != "\"{{" && it != "}}\"" }
                    .filter { it != "\"" }
                normalizeValues(split)
            } else {
                parseLegacyValues(attributesString!!)
            }
            // Values bind to attributes by position. Attributes without a value are skipped, and
            // surplus values are ignored.
            return attributes
                .mapIndexedNotNull { index, attribute ->
                    ComponentValue(attribute, values?.getOrNull(index) ?: return@mapIndexedNotNull null)
                }
        }
    }
}
