package events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The single shared instance: every post goes through one relay field.
 */
object EventBus {
    /** An item, named by its id, was selected. */
    data class ItemSelected(val id: String)

    private val relay = PublishSubject.create<Any>()
    fun post(event: Any) {
        relay.onNext(event)
    }
    fun <T : Any> eventsOfType(eventType: Class<T>): Observable<T> {
        return relay.ofType(eventType)
    }
}
