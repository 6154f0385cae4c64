package app.core

import android.view.View
import app.widget3.SliderItem
import events.ItemEvent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import schedulers.MainScheduler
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
        fun <T : Any> enableClicksOnMain(view: View): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it.observeOn(MainScheduler.mainThread())
                    .doOnNext { view.isClickable = true }
            }
        }

        fun <T : Any> debounceClicks(): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it.debounce(200, TimeUnit.MILLISECONDS)
            }
        }

        /**
         * Waits for 200 ms without new items, then disables the view. The change goes through
         * post, so it runs on the view's thread.
         */
        fun <T : Any> debounceAndDisable(view: View): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it.debounce(200, TimeUnit.MILLISECONDS)
                    .doOnNext { view.post { view.isClickable = false } }
            }
        }

        fun <T : Any> performAction(listener: () -> Completable): ObservableTransformer<T, Boolean> {
            return ObservableTransformer {
                // A new item disposes the previous pending action. A failed action ends quietly
                // without emitting, so the outer stream stays alive. true is emitted only on
                // success.
                it.switchMap { listener().andThen(Observable.just(true)).onErrorComplete() }
            }
        }

        fun <T : Any> sendItemValue(item: SliderItem, listener: (String, String) -> Completable): FlowableTransformer<T, Boolean> {
            return FlowableTransformer {
                // Same switch and error handling as performAction; the id and value are read each
                // time an item arrives.
                it.switchMap { listener(item.id, item.value()).andThen(Flowable.just(true)).onErrorComplete() }
            }
        }

        fun <T : Any> sendSliderValue(slider: SliderItem, listener: (String) -> Completable): FlowableTransformer<T, Boolean> {
            return FlowableTransformer {
                it.switchMap { listener(slider.currentValue(true)).andThen(Flowable.just(true)).onErrorComplete() }
            }
        }
    }
}
