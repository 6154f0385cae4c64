package viewmodel

import androidx.lifecycle.ViewModel
import app.model.UserInterface
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxCompletable
import ui2.ObjectRepository

/**
 * The interfaces of the reorder screen. The stored list is sorted by each interface's
 * last-used time, newest first, so an order is saved as descending times.
 */
class ReorderInterfaceViewModel(private val objectRepository: ObjectRepository) : ViewModel() {

    fun getInterfaces(): Observable<List<UserInterface>> =
        objectRepository.observeCluster()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The first interface gets the newest time, each next one a millisecond less. */
    fun saveOrder(items: List<UserInterface>): Completable =
        rxCompletable(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            items.forEachIndexed { index, item -> objectRepository.updateSortOrder(item.id, now - index) }
        }.observeOn(AndroidSchedulers.mainThread())
}
