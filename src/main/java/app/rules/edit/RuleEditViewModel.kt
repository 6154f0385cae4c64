/*
 * Keeps one rule being edited, a backup of it, and the LiveData streams a screen observes, and
 * hands rule storage to a RuleEditor. Editing starts with beginEdit or resetEditedRule, which must
 * run before commitRule, copyEditedRule or restoreBackup touch the late-initialized rule fields.
 * commitRule publishes the working rule on editedRuleData, toggleRule writes an item with its
 * active flag flipped to the store and publishes it on toggledRuleData, and uiState carries IDLE,
 * RELOAD, DELETE and EXIT commands to the UI.
 */
package app.rules.edit

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cron.CronDayDate
import app.cron.CronDayMonthDate
import app.cron.CronDayMonthMonthDayDate
import app.cron.CronField
import app.cron.CronTimeHours
import app.cron.EventRuleDateTime
import app.errors.ErrorException
import app.event.model.EventRawData
import app.event.model.EventRuleItem
import listeners.Action
import logging.Logger
import rules2.RuleEditor
import schedule.DayCell
import schedule.DayState
import schedule.Weekday

class RuleEditViewModel : ViewModel() {

	private val ruleStore = RuleEditor()

	/**
	 * Working rule, set only by beginEdit, resetEditedRule, restoreBackup or commitRule; reading
	 * it before any of these throws UninitializedPropertyAccessException.
	 */
	private lateinit var editedRule: EventRuleItem
	/**
	 * Set only in beginEdit, so restoreBackup called before beginEdit throws.
	 */
	private lateinit var backupRule: EventRuleItem

	private val recycleLevel = MutableLiveData<Int>()

	private val uiState = MutableLiveData<ServiceCommand>(ServiceCommand.IDLE)

	private val editedRuleData = MutableLiveData<EventRuleItem?>(null)
	private val toggledRuleData = MutableLiveData<EventRuleItem?>(null)

	private val deleteRuleData = MutableLiveData<String?>(null)

	private lateinit var listener: Action

	private var position = 0
	private var locked = false

	private var savedState: Bundle? = null
	private val stateKey = "RULE_RECYCLE_STATE"

	private var pendingPosition = -1

	fun setListener(fragmentListener: Action) {
		listener = fragmentListener
	}

	fun resetEditedRule(rule: EventRuleItem?) {
		// A null rule starts a new edit from createDefaultRule's item, passed through
		// EventRuleItem's one-argument constructor.
		editedRule = rule ?: EventRuleItem(createDefaultRule())
	}

	fun beginEdit(rule: EventRuleItem) {
		editedRule = rule
		// The backup is a separate EventRuleItem instance built from the rule, so reassigning
		// editedRule later leaves it in place.
		backupRule = EventRuleItem(rule)
	}

	fun reload() {
		uiState.value = ServiceCommand.RELOAD
	}

	fun restoreBackup() {
		editedRule = backupRule
	}

	fun commitRule(rule: EventRuleItem? = null) {
		// Skips republishing when the same saved rule comes back, that is, it equals editedRule
		// and has a non-blank key; a rule with a blank key is always published.
		if (rule == editedRule && rule != null && rule.ruleKey.isNotBlank()) {
			return
		}

		if (rule != null) {
			editedRule = rule
		}

		// setValue must run on the main thread; with no argument the current editedRule is
		// published again.
		editedRuleData.value = editedRule
		pendingPosition = -1
	}

	fun saveState(parcelable: Parcelable?) {
		// Replaces any bundle given to setSavedState; getSavedStateParcelable reads the value back
		// under stateKey.
		savedState = Bundle().apply {
			putParcelable(stateKey, parcelable)
		}
	}

	fun getEditedRuleData(): LiveData<EventRuleItem?> = editedRuleData

	fun setPosition(i: Int) {
		position = i
	}

	fun setLocked(isLocked: Boolean) {
		locked = isLocked
	}

	fun setSavedState(bundle: Bundle?) {
		savedState = bundle
	}

	fun setRecycleLevel(i: Int) {
		// postValue may be called from any thread; posts made before the main thread delivers keep
		// only the last value.
		recycleLevel.postValue(i)
	}

	fun getToggledRuleData(): MutableLiveData<EventRuleItem?> = toggledRuleData

	fun toggleRule(toggelRule: EventRuleItem) {
		uiState.value = ServiceCommand.IDLE

		// Copies the rule with active inverted and changed false, taking repeating from
		// cronData.simple.
		val toggled = EventRuleItem(
			ruleNumber = toggelRule.ruleNumber,
			ruleKey = toggelRule.ruleKey,
			active = !toggelRule.active,
			cronData = toggelRule.cronData,
			repeating = toggelRule.cronData.simple,
			changed = false
		)

		// The store is updated before observers see the toggled item.
		ruleStore.applyEdit(toggled)

		toggledRuleData.value = toggled
	}

	override fun onCleared() {
		clearRules()
		super.onCleared()
	}

	fun invokeListener() {
		listener.invoke()
	}

	fun addRule(data: EventRawData) {
		try {
			ruleStore.loadRule(data)
			// postValue lets this run off the main thread; only ErrorException is caught and turns
			// into EXIT, other exceptions propagate.
			uiState.postValue(ServiceCommand.IDLE)
		} catch (e: ErrorException) {
			Logger.error(e)
			uiState.postValue(ServiceCommand.EXIT)
		}
	}

	fun clearRules() {
		ruleStore.clear()
	}

	fun createDefaultRule(): EventRuleItem {
		return EventRuleItem(
			ruleNumber    = ruleStore.getRules()?.size ?: 0,
			ruleKey    = "",
			active = true,
			cronData   = EventRuleDateTime(
				minutes          = CronField.parse("30"),
				hours            = CronTimeHours.parse("9"),
				dayOfMonth           = CronDayMonthMonthDayDate.parse("*"),
				month        = CronDayMonthDate.parse("*"),
				daysOfWeek          = CronDayDate.parse("*"),
				cronArray        = listOf("30", "9", "*", "*", "*"),
				special  = null
			),
			repeating       = true,
			changed    = false
		)
	}

	fun hasNoRules(): Boolean {
		return ruleStore.getPosition() == 0
	}

	fun requestDelete(): MutableLiveData<String?> {
		// The caller observes the returned LiveData for the deleted rule's value.
		uiState.value = ServiceCommand.DELETE
		return deleteRuleData
	}

	fun getRules(): List<EventRuleItem>? {
		return ruleStore.getRules()
	}

	fun getRecycleLevelData(): LiveData<Int> {
		return recycleLevel
	}

	fun copyEditedRule(): EventRuleItem {
		return EventRuleItem(editedRule)
	}

	fun getPosition(): Int {
		return position
	}

	fun canRecycle(): Boolean {
		return false
	}

	fun getSavedState(): Bundle? {
		return savedState
	}

	fun getSavedStateParcelable(): Parcelable? {
		return savedState?.getParcelable(stateKey)
	}

	fun getUiState(): LiveData<ServiceCommand> {
		return uiState
	}

	fun isUnlocked(): Boolean {
		return !locked
	}

	fun createWeekDays(
		dayName: Array<String>,
		dayState: DayState? = null
	): List<DayCell?> {
		// dayName needs at least seven entries, Monday first, or indexing throws; every cell gets
		// the same dayState, null included.
		val dayCells = arrayOfNulls<DayCell>(7)

		dayCells[0] = DayCell(dayName[0], Weekday.MON).also { it.updateState(dayState) }
		dayCells[1] = DayCell(dayName[1], Weekday.TUE).also { it.updateState(dayState) }
		dayCells[2] = DayCell(dayName[2], Weekday.WED).also { it.updateState(dayState) }
		dayCells[3] = DayCell(dayName[3], Weekday.THU).also { it.updateState(dayState) }
		dayCells[4] = DayCell(dayName[4], Weekday.FRI).also { it.updateState(dayState) }
		dayCells[5] = DayCell(dayName[5], Weekday.SAT).also { it.updateState(dayState) }
		dayCells[6] = DayCell(dayName[6], Weekday.SUN).also { it.updateState(dayState) }

		return dayCells.asList()
	}
}
