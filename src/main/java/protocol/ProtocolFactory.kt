/*
 * Maps a protocol version to its loader. The exhaustive when needs a branch for each new version.
 */
package protocol

import app.interfaces.loader.InterfaceJsonLoader

abstract class ProtocolFactory {
    companion object {
        fun create(version: ProtocolVersion): InterfaceLoader =
            when (version) {
                ProtocolVersion.V1_0 -> InterfaceJsonLoader()
            }
    }
}
