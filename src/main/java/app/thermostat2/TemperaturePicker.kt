package app.thermostat2

import android.widget.NumberPicker
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import app.model.Range

class TemperaturePicker {
    private var rangeHelper: CronTimeDaysOfWeek? = null
    private val subject: PublishSubject<Float> = PublishSubject.create()

    private var picker: NumberPicker? = null


    /**
     * Null until bind is called.
     */
    fun getCurrentValue(): Long? {
        return rangeHelper?.value()
    }

    fun getSubject(): Observable<Float> {
        return subject
    }

    /**
     * Each bind creates a new helper, whose changes go to the subject through emitValue.
     */
    fun bind(numberPicker: NumberPicker, degrees: Float, tempRange: Range) {
        picker = numberPicker
        rangeHelper = CronTimeDaysOfWeek(numberPicker)
        rangeHelper?.setup(
            tempRange.min,
            tempRange.max,
            degrees,
            this::emitValue
        )
    }


    fun unbind() {
        picker = null
    }

    /**
     * Does nothing before the first bind.
     */
    fun setValue(degrees: Float) {
        rangeHelper?.update(degrees)
    }

    private fun emitValue(newVal: Float) {
        subject.onNext(newVal)
    }
}
