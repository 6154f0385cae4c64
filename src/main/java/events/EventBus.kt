package events

import gq.s_2

/**
 * The single shared instance: every post goes through one relay field.
 */
object EventBus {
    private val relay = hr . b_2 . s0 <Any> ();
    fun post(event: Any) {
        relay . e (event);
    }
    fun eventsOfType(eventType: Class<*> ): s_2<*> {
        return com.velretec.mygrenton.R(eventType);
    }
}
