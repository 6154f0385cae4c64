package http

/**
 * The RTSP request methods the client sends, each with the name written on the request line.
 */
internal enum class Method(val methodName: String) {
    Describe("DESCRIBE"),
    Setup("SETUP"),
    Play("PLAY"),
    GetParameter("GET_PARAMETER"),
    Teardown("TEARDOWN"),
}
