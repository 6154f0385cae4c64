/*
 * Lists the supported protocol versions with their text form. parse needs an exact match, so "1.0"
 * gives V1_0 and anything else throws IncorrectUiFileException.
 */
package protocol

import com.velretec.mygrenton.model.storage.exception.IncorrectUiFileException

enum class ProtocolVersion(val string: String) {
    V1_0("1.0");

    companion object {
        fun parse(string: String): ProtocolVersion =
            entries.find {
                it.string == string
            } ?: throw IncorrectUiFileException("No such version $string")
    }
}
