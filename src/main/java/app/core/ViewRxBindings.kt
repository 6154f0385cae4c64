package app.core

import android.view.View
import app.widget3.SliderItem
import events.ItemEvent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class ViewRxBindings {
    companion object {
        // keeps only selected item events and emits their positions
        fun selectedPositions(): ObservableTransformer<Any, Int> {
            return ObservableTransformer {
                it.ofType(ItemEvent::class.java)
                    .filter { event -> event.isSelected }
                    .map { event -> event.position }
            }
        }

        /**
         * Switches to the main thread before touching the view, so isClickable is set on the UI
         * thread. Every item passing through re-enables clicks.
         */
        fun <T : Any> clickableTransformer(view: View): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it.observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { view.isClickable = true }
            }
        }

        fun <T : Any> stateTransformer(): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it.debounce(200, TimeUnit.MILLISECONDS)
            }
        }

        /**
         * Waits for 200 ms without new items, then disables the view. The change goes through
         * post, so it runs on the view's thread.
         */
        fun <T : Any> debounceClickTransformer(view: View): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it.debounce(200, TimeUnit.MILLISECONDS)
                    .doOnNext { view.post { view.isClickable = false } }
            }
        }

        fun <T : Any> listenerTransformer(listener: () -> Completable): ObservableTransformer<T, Notification<Boolean>> {
            return ObservableTransformer {
                // A new item disposes the previous pending action. The action's result comes as a
                // notification, so a failure reaches the subscriber and the outer stream stays
                // alive.
                it.switchMap { listener().andThen(Observable.just(true)).materialize() }
            }
        }

        fun <T : Any> itemTransformer(item: SliderItem, listener: (Long, String) -> Completable): FlowableTransformer<T, Notification<Boolean>> {
            return FlowableTransformer {
                // Same switch and error handling as listenerTransformer; the id and value are read
                // each time an item arrives.
                it.switchMap { listener(item.itemId, item.getValueAsCluData()).andThen(Flowable.just(true)).materialize() }
            }
        }

        fun <T : Any> sliderTransformer(slider: SliderItem, listener: (String) -> Completable): FlowableTransformer<T, Notification<Boolean>> {
            return FlowableTransformer {
                it.switchMap { listener(slider.getValueAsCluData(true)).andThen(Flowable.just(true)).materialize() }
            }
        }
    }
}
