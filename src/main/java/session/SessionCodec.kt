/*
 * Encodes requests into colon-separated session strings and parses colon-separated responses into
 * a Response that holds a session id and an optional payload. Both public builders share one
 * formatter. They differ only in whether the session id comes from the request or from the caller.
 */
package session

import app.request.BaseRequest
import app.request.CronTimeDayOfMonth
import app.response.Response
import codec.HexCodec

internal abstract class SessionCodec(
) {
    companion object {
        fun parseResponse(response: ByteArray): Response {
            // Splits on every colon, so fields from the fourth onward are rejoined by joinPayload;
            // for A:B:S:x:y the id is parsed from S and the payload is x:y.
            val parts = String(response, Charsets.UTF_8).split(":")
            // Fewer than three fields give a fixed default id and no payload.
            if (parts.size < 3) return Response(SessionId.fromString("00000000"))

            return Response(SessionId.fromString(parts[2]), joinPayload(parts))
        }

        fun buildSessionId(request: BaseRequest): String {
            return when {
                request.hasContent() -> formatSessionIdWithSuffix(request.type, request.sessionId, request.content)
                else -> formatPlainId(request.type, request.sessionId)
            }
        }

        fun buildNextSessionId(oldSessionId: SessionId, newRequest: BaseRequest): String {
            return when {
                // Takes the type and content from the new request but keeps the caller's existing
                // session id.
                newRequest.hasContent() -> formatSessionIdWithSuffix(newRequest.type, oldSessionId, newRequest.content)
                else -> formatPlainId(newRequest.type, oldSessionId)
            }
        }

        private fun formatPlainId(type: CronTimeDayOfMonth, sessionId: SessionId): String {
            return formatSessionId(type, sessionId)
        }

        private fun formatSessionIdWithSuffix(type: CronTimeDayOfMonth, sessionId: SessionId, suffix: String?): String {
            return "${formatSessionId(type, sessionId)}:$suffix"
        }

        private fun formatSessionId(type: CronTimeDayOfMonth, sessionId: SessionId): String {
            val counter = HexCodec.nextCounter()
            // Each build calls nextCounter once: type value T, counter N and hex bytes H give
            // T:N:H, and formatSessionIdWithSuffix appends :C for content C.
            return "${type.value}:$counter:${HexCodec.toHex(sessionId.bytes)}"
        }

        // Everything after the third field is the payload, rejoined with ':'.
        private fun joinPayload(parts: List<String>): String? {
            // Exactly three fields means no payload, so null is returned rather than an empty
            // string.
            if (parts.size <= 3) return null
            return parts.subList(3, parts.size).joinToString(":").trim()
        }
    }
}
