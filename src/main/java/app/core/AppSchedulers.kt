package app.core

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Schedulers shared by the views.
 */
object AppSchedulers {
    /**
     * Click listeners may only be set on the main thread, so click streams subscribe there.
     */
    fun clickScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
