package app.thermostat2

import android.widget.NumberPicker
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import app.model.Range

class TemperaturePicker {
    private var rangeHelper: CronTimeDaysOfWeek? = null
    private val subject: PublishSubject<Float> = PublishSubject.create()

    private var picker: NumberPicker? = null

    /** The top of the range that setRange gave. */
    var maxValue: Float = 0f
        private set

    /** The value the bound picker shows. */
    val value: Float get() = getCurrentValue()!!.toFloat()

    constructor()

    /** A picker for numberPicker, bound by setRange. */
    constructor(numberPicker: NumberPicker) {
        picker = numberPicker
    }

    /** Binds the constructor's picker from min to max, showing degrees. */
    fun setRange(min: Float, max: Float, degrees: Float) {
        maxValue = max
        bind(picker!!, degrees, Range(min, max))
    }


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
