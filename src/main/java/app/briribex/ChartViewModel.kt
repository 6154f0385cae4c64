/*
 * Holds the slider and legend state for a chart screen. loadData seeds the value, the bounds, the
 * step count, the threshold and the item list from a list of OptionModel read by position, then
 * streams live updates from a repository snapshot through the connection manager into LiveData.
 * indexToValue and valueToIndex map slider steps to values using minValue, maxValue and stepCount,
 * so their results depend on loadData having run. buildLegendItems and updateOption read or
 * replace items 4 to 6, so items must hold at least seven entries or they throw.
 */
package app.briribex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.climate.Mode
import app.climate.OptionModel
import app.climate.OptionsItem
import app.connection.CluConnectionManager
import app.model.WidgetContent
import logging.Logger
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import ui2.ObjectRepository
import java.math.BigDecimal
import java.math.RoundingMode

class ChartViewModel(
    private val uiRepository: ObjectRepository,
    private val stateRepository: CluConnectionManager,
) : ViewModel() {

    var selectedOption: Mode? = null
        private set
    /**
     * Stays 100 until loadData sets it to (max - min) / 0.5, so bounds of 16 and 30 give 28 steps.
     */
    var stepCount = 100
        private set
    private var maxValue = 30f
    private var minValue = 10f
    private val stepSize = 0.5f
    private val items = mutableListOf<OptionModel>()
    /**
     * Starts at 20, is rounded by loadData, and can later become null when a streamed value does
     * not parse.
     */
    private val threshold = MutableLiveData<Float?>(20f)

    val thresholdData: MutableLiveData<Float?>
        get() = threshold

    val valueData = MutableLiveData<OptionModel>()

    val optionData = MutableLiveData<Mode>()

    fun getRangeData(): MutableLiveData<String> {
        return rangeData
    }

    private val rangeData = MutableLiveData<String>()
    val optionCallback: (Mode) -> Unit = { optionsValue -> this.selectOption(optionsValue) }
    /**
     * Null when no value is loaded or its code is not numeric.
     */
    val currentValue: Float?
        get() = valueData.value?.option?.code?.toFloatOrNull()

    val currentIndex: Float
        get() = valueToIndex(currentValue)

    /**
     * Truncates toward zero, so a max of 30.5 and a min of 10 give 20.
     */
    val range: Int
        get() = (maxValue - minValue).toInt()

    val hasLegendItems: Boolean
        get() = items.isNotEmpty()

    /**
     * Parses the option code as a float
     *
     * @param option The option to get the value from
     * @return parsed value, 0 if missing, clamped between 0-100
     */
    private fun parseValue(option: OptionModel): Float {
        // toFloat throws on a non-numeric code; only a null code falls back to DEFAULT_VALUE. The
        // result is then clamped, so 150 becomes 100 and -5 becomes 0.
        val parsedValue =
            option.option?.code?.toFloat() ?: DEFAULT_VALUE
        if (parsedValue > 100f) {
            return 100f
        }
        if (parsedValue < 0f) {
            return 0f
        }
        return parsedValue
    }

    private fun selectOption(optionValue: Mode) {
        selectedOption = optionValue
        optionData.value = optionValue
    }


    /**
     * Replaces the legend slot that matches the mode's type. WorkMode is skipped when
     * ofNullableOptionSet returns null. Any other value, including null, leaves items unchanged
     * but is still published to optionData.
     */
    fun updateOption(value: Mode?) {
        when (value) {
            is Mode.WorkMode -> OptionModel.ofNullableOptionSet(value.code.orEmpty(), value.getOption())
                ?.let {
                    items[4] = it
                }

            is Mode.FanMode -> items[5] = OptionModel.ofOptionSet(value.code.orEmpty(), value.getOption())
            is Mode.SwingMode -> items[6] =
                OptionModel.ofOptionSetB(value.code.orEmpty(), value.getOption())

            else -> {}
        }
        optionData.value = value
    }

    /**
     * List positions used: 0 is the current value, 1 and 2 are the bounds in either order, and 7
     * is the threshold. The whole list becomes items. A null list skips all of this and only
     * starts the subscription.
     */
    fun loadData(thermostatId: Long, list: List<OptionModel>?) {
        if (list != null) {
            valueData.value = list[0]
            val minimum = parseValue(list[1])
            val maximum = parseValue(list[2])
            // The bounds are ordered, so list[1] = 30 and list[2] = 16 give min 16, max 30 and
            // stepCount 28.
            minValue = minimum.coerceAtMost(maximum)
            maxValue = minimum.coerceAtLeast(maximum)
            stepCount = ((maxValue - minValue) / stepSize).toInt()
            val thresholdValue = list[7].option?.code?.toDoubleOrNull() ?: 0.0
            // Rounds half-up to one decimal, so 21.25 becomes 21.3; a missing code gives 0.0.
            threshold.value =
                BigDecimal.valueOf(thresholdValue).setScale(1, RoundingMode.HALF_UP).toFloat()
            items.clear()
            items += list
        }

        // Runs off the main thread, so results go through postValue. Collection lasts until
        // viewModelScope is cancelled, and any exception, including a bad index into widget data,
        // ends the stream and is logged.
        viewModelScope.launch(Dispatchers.Default) {
            try {
                uiRepository.getObjectSnapshot(thermostatId)
                    .flatMapObservable {
                        stateRepository.subscribeWithDemoCheck(listOf(it))
                    }
                    .asFlow()
                    .collect {
                        // Uses the first WidgetContent: cluObjectData entry 7 is the current value
                        // and entry 10 is the threshold.
                        valueData.postValue(OptionModel.ofTemperature(it.widget.filterIsInstance<WidgetContent>()[0].cluObjectData[7].currentValue))
                        threshold.postValue(it.widget.filterIsInstance<WidgetContent>()[0].cluObjectData[10].currentValue.toFloatOrNull())
                    }
            } catch (e: Exception) {
                Logger.instance.log(e)
            }
        }
    }

    /**
     * Goes through optionCallback to selectOption, so it updates selectedOption and optionData but
     * not valueData.
     */
    fun onSliderChanged(value: Float) {
        OptionModel.ofTemperature(value.toString()).option?.let {
            optionCallback(it)
        }
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }

    fun clearItems() {
        items.clear()
    }

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun indexToValue(index: Int): Float {
        // With min 16, max 30 and 28 steps, index 10 gives 0.5 * 10 + 16 = 21.
        return ((maxValue - minValue) / stepCount * index) + minValue
    }

    fun valueToIndex(value: Float?): Float {
        // Inverse of indexToValue, so 21 gives 10. A null value counts as 0, giving (0 - 16) / 0.5
        // = -32.
        return ((value ?: 0f) - minValue) / ((maxValue - minValue) / stepCount)
    }


    /**
     * Emits up to three items, work, fan and swing, at positions 0, 1 and 2. Each is skipped when
     * its option text is null, blank or "-".
     */
    fun buildLegendItems(callback: (Int, Mode?) -> Unit): List<OptionsItem> {
        return mutableListOf<OptionsItem>().also { itemList ->
            if (items[OPTION_WORK_MODE].option?.getOption() != "-" &&
                items[OPTION_WORK_MODE].option?.getOption()?.isNotBlank() == true
            )
                itemList += OptionsItem(
                    optionsModel = items[OPTION_WORK_MODE],
                    listener = callback,
                    position = 0
                )
            if (items[OPTION_FAN_MODE].option?.getOption() != "-" &&
                items[OPTION_FAN_MODE].option?.getOption()?.isNotBlank() == true
            )
                itemList += OptionsItem(
                    optionsModel = items[OPTION_FAN_MODE],
                    listener = callback,
                    position = 1
                )
            if (items[OPTION_SWING_MODE].option?.getOption() != "-" &&
                items[OPTION_SWING_MODE].option?.getOption().isNullOrBlank() != true
            )
                itemList += OptionsItem(
                    optionsModel = items[OPTION_SWING_MODE],
                    listener = callback,
                    position = 2
                )
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0f
        private const val OPTION_WORK_MODE = 4
        private const val OPTION_FAN_MODE = 5
        private const val OPTION_SWING_MODE = 6
    }
}
