package call.push

/**
 * Where the call's sound is played.
 */
enum class AudioRoute {
    Earpiece,
    LoudSpeaker,
}
