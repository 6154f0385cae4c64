/*
 * Drives a screen where the user picks up to five statistics objects, first by category and then
 * by measurement type. loadScreenData fills the shared object list in SelectedObjectStore,
 * snapshots the stored selection, and publishes either the category list or, when only one
 * category has objects, that category's checkboxes straight away. Each checkbox toggle writes the
 * selection to the store, then re-derives which checkboxes stay enabled and the banner text from
 * what was stored. Screen and banner state live in companion-level flows that every instance
 * shares and that init resets. Search filters a snapshot taken by finishLoading, and
 * refreshCategoryObjects rebuilds the current view.
 */
package app.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsCategoriesEvent.EmptySelectedObjectsAlertEvent
import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsCategoriesEvent.StatisticsCategoriesItemEvent
import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsCategoriesEvent.StatisticsCategoryEvent
import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsCategoriesEvent.StatisticsSearchEvent
import app.analytics.AnalyticsRepository
import app.model.SelectedObject
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.settings.BannerSetting
import app.settings.BasicSetting
import app.settings.CategorySetting
import app.settings.CheckBoxSetting
import app.settings.Setting
import app.statistics.SelectedObjectStore
import app.statistics.StatisticsInteractor
import app.statistics.StatisticsObject
import app.statistics.StatisticsObject.StatisticsCategory
import app.statistics.StatisticsObject.StatisticsType
import app.statistics.Unit
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import java.text.Collator

class StatisticsObjectSelectionViewModel(
    internal val analyticsRepository: AnalyticsRepository,
    private val statisticsRepository: StatisticsInteractor,
    internal val statisticsSelectedObjectsRepository: SelectedObjectStore,
    internal val resourcesRepository: ResourcesRepository,
    private val sharedPrefsRepository: PreferenceStore
) : ViewModel() {
    companion object {
        // Shared by every instance of the screen
        private val defaultBannerState = MutableStateFlow(BannerState())
        private val defaultScreenState = MutableStateFlow(State())

        /**
         * Kept in the companion and reset when a new instance is created;
         * null means the category list is showing.
         */
        private var selectedCategory: StatisticsCategory? = null
    }

    /**
     * Not a data class, so there is no copy; every change emits a whole new instance, and any
     * field left out falls back to its default.
     */
    class BannerState(
        val visible: Boolean = false,
        val textResId: Int? = null,
        val buttonResId: Int? = null,
        val enabled: Boolean = false,
    )

    /**
     * A data class, so callers change single fields with copy; State() means loading, because
     * showLoading defaults to true.
     */
    data class State(
        val settings: List<Setting>? = null,
        val isSearchActive: Boolean = false,
        val showLoading: Boolean = true,
        val toolbarTextResId: Int = R.string.statistics_object_selection_header,
    )

    private lateinit var selectedObjectsBeforeChanges: List<SelectedObject>

    // Set when the only category present was opened directly
    private var categorySelectionActive: Boolean? = null
    /**
     * The unfiltered list captured when search starts; onSearchTextChanged always filters this,
     * not the current screen settings, so deleting characters brings items back.
     */
    internal var displayItems: List<Setting>? = null

    /**
     * Read-only views of the companion flows, so every instance exposes the same two streams.
     */
    val bannerStateHolder: StateFlow<BannerState> = defaultBannerState
    val screenStateHolder: StateFlow<State> = defaultScreenState

    // The shared states and the open category, as the screen's jobs (app/search/*Job.kt and the others there) name them.
    internal val defaultScreenState get() = Companion.defaultScreenState
    internal val defaultBannerState get() = Companion.defaultBannerState
    internal var selectedCategory
        get() = Companion.selectedCategory
        set(category) {
            Companion.selectedCategory = category
        }

    /**
     * The companion fields outlive any one instance, so each new instance clears the open category
     * and both states before anything reads them.
     */
    init {
        Companion.selectedCategory = null
        Companion.defaultBannerState.value = BannerState()
        Companion.defaultScreenState.value = State()
    }

    /**
     * Each category row is created on first access and then reused, so the summaries that
     * refreshCategoryLabels writes land on the same objects that the list shows.
     */
    private val mediaCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_media,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectMediaCategory() }
        )
    }

    private val sensorCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_sensors,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectSensorCategory() }
        )
    }

    private val gridCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_grid,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectGridCategory() }
        )
    }

    private val energyProductionCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_energy_production,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectEnergyProductionCategory() }
        )
    }

    private val energyStorageCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_energy_storage,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectEnergyStorageCategory() }
        )
    }
    private val chargerCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_charger,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectChargerCategory() }
        )
    }
    private val otherCategory = lazy {
        BasicSetting(
            R.string.statistics_object_selection_label_category_other,
            R.layout.pref_simple_object_selection,
            onClickListener = { selectOtherCategory() }
        )
    }

    /**
     * Header placed above the category rows; object lists use their own per-type headers instead.
     */
    private val header = lazy {
        CategorySetting(
            R.string.statistics_object_selection_label_category,
            layout = R.layout.pref_category_object_selection
        )
    }

    /**
     * The first item of both the category list and each object list; "done" runs completeSelection
     * and the other button runs deselectAll.
     */
    private val selectionBanner = BannerSetting(
        positiveBtnTextResId = R.string.statistics_object_selection_btn_banner_done,
        onPositiveClickListener = { completeSelection() },
        negativeBtnTextResId = R.string.statistics_object_selection_btn_banner_deselect_all,
        onNegativeClickListener = { deselectAll() },
    )

    /**
     * Looks at all fetched objects, not just selected ones; before the repository's objects are
     * set (null) every category reads as absent.
     */
    private fun hasCategoryObject(category: StatisticsCategory): Boolean {
        return statisticsSelectedObjectsRepository.objects?.any { it.category == category }
            ?: false
    }

    private fun hasEnergyProduction(): Boolean {
        return hasCategoryObject(StatisticsCategory.EnergyProduction)
    }

    private fun hasEnergyStorage(): Boolean {
        return hasCategoryObject(StatisticsCategory.EnergyStorage)
    }

    private fun hasGrid(): Boolean {
        return hasCategoryObject(StatisticsCategory.Grid)
    }

    private fun hasMedia(): Boolean {
        return hasCategoryObject(StatisticsCategory.Media)
    }

    private fun hasOther(): Boolean {
        return hasCategoryObject(StatisticsCategory.Other)
    }

    private fun hasSensor(): Boolean {
        return hasCategoryObject(StatisticsCategory.Sensor)
    }

    private fun hasCharger(): Boolean {
        return hasCategoryObject(StatisticsCategory.Charger)
    }

    /**
     * Each isOnly check tests all seven categories and is true only when exactly the named one has
     * objects; buildCategoryItems uses them to open a lone category directly.
     */
    private fun isOnlyCharger(): Boolean {
        return !hasMedia() && !hasSensor() && !hasGrid() && !hasEnergyProduction() &&
                !hasEnergyStorage() && hasCharger() && !hasOther()
    }

    private fun isOnlyEnergyProduction(): Boolean {
        return !hasMedia() && !hasSensor() && !hasGrid() && hasEnergyProduction() &&
                !hasEnergyStorage() && !hasCharger() && !hasOther()
    }

    private fun isOnlyEnergyStorage(): Boolean {
        return !hasMedia() && !hasSensor() && !hasGrid() && !hasEnergyProduction() &&
                hasEnergyStorage() && !hasCharger() && !hasOther()
    }

    private fun isOnlyGrid(): Boolean {
        return !hasMedia() && !hasSensor() && hasGrid() && !hasEnergyProduction() &&
                !hasEnergyStorage() && !hasCharger() && !hasOther()
    }

    private fun isOnlyMedia(): Boolean {
        return hasMedia() && !hasSensor() && !hasGrid() && !hasEnergyProduction() &&
                !hasEnergyStorage() && !hasCharger() && !hasOther()
    }

    private fun isOnlySensor(): Boolean {
        return !hasMedia() && hasSensor() && !hasGrid() && !hasEnergyProduction() &&
                !hasEnergyStorage() && !hasCharger() && !hasOther()
    }

    private fun isOnlyOther(): Boolean {
        return !hasMedia() && !hasSensor() && !hasGrid() && !hasEnergyProduction() &&
                !hasEnergyStorage() && !hasCharger() && hasOther()
    }

    /**
     * An object can be chosen when the selection is empty, already holds its type, or both it and
     * some selected object measure in WattHour. Example: two Temperature objects selected and a
     * Humidity candidate that is not WattHour gives false, so its checkbox is disabled.
     */
    private fun isSelectionAllowed(
        selectedObjects: List<SelectedObject>,
        sameObjectAlreadySelected: Boolean,
        statisticsObject: StatisticsObject
    ): Boolean {
        val selectedTypes = selectedObjects.map { it.type }
        val isSameType = statisticsObject.type in selectedTypes
        val unitMatched = statisticsObject.type.unit is Unit.WattHour &&
                selectedObjects.map { it.type.unit }.filterIsInstance<Unit.WattHour>()
                    .isNotEmpty()
        // With five already selected, a new object is blocked, but an object that is one of the
        // five stays enabled so it can still be unchecked.
        val limitExceeded = selectedObjects.size >= 5 && !sameObjectAlreadySelected

        return !limitExceeded && (selectedObjects.isEmpty() || isSameType || unitMatched)
    }

    /**
     * Type groups are ordered by their localized labels with the given Collator, not by enum
     * order, so the order can change with the device language.
     */
    private fun compareObjectsByName(
        collator: Collator,
        o1: Pair<StatisticsType, List<StatisticsObject>>,
        o2: Pair<StatisticsType, List<StatisticsObject>>
    ): Int {
        val name1 = resourcesRepository.getString(mapTypeToLabelResource(o1.first))
        val name2 = resourcesRepository.getString(mapTypeToLabelResource(o2.first))
        return collator.compare(name1, name2)
    }

    private fun showMaximumObjectsMessage() {
        val message = resourcesRepository.getString(
            R.string.statistics_object_selection_message_maximum_objects
        )
        setBannerMessage(message)
    }

    private fun showDifferentCategoryMessage() {
        val message = resourcesRepository.getString(
            R.string.statistics_object_selection_message_different_category
        )
        setBannerMessage(message)
    }

    private fun showSelectedObjectsMessage(count: Int) {
        val message = resourcesRepository.getString(
            R.string.statistics_object_selection_message_selected_objects, count
        )
        setBannerMessage(message)
    }

    /**
     * Passes the text and whether it is non-null as the first two arguments of the banner state's
     * copy, so null clears the text and turns that flag off.
     */
    private fun setBannerMessage(message: String?) {
        selectionBanner.state.update { it.copy(message, message != null) }
    }

    /**
     * Only unchecks the boxes on screen; it writes nothing to the store, so deleting the stored
     * selection is up to the caller.
     */
    private suspend fun updateItemSelectionState() {
        val items = screenStateHolder.value.settings ?: return
        items.filterIsInstance<CheckBoxSetting>().forEach { checkBoxSetting ->
            checkBoxSetting.isChecked.emit(false)
        }
    }

    /**
     * Branch order matters: five or more always wins; then a non-null category gives the
     * different-category text for any count from 1 to 4; zero hides the text; only a null category
     * with 1 to 4 shows the count. Example: count 3 with null shows the count, while count 3 with
     * Media shows the different-category text.
     */
    private suspend fun showSelectionMessage(category: StatisticsCategory?) {
        val selectedObjects = statisticsSelectedObjectsRepository.getNonBlankObjectNames()
        val count = selectedObjects.size

        when {
            count >= 5 -> showMaximumObjectsMessage()
            count > 0 && category != null -> showDifferentCategoryMessage()
            count == 0 -> setBannerMessage(null)
            else -> showSelectedObjectsMessage(count)
        }
    }

    /**
     * The selection list is captured when the item is built, and the click listener passes that
     * same list later rather than reloading it.
     */
    private suspend fun createObjectItem(
        statisticsObject: StatisticsObject,
        selectedObjects: List<SelectedObject>
    ): CheckBoxSetting {
        val isSelected = selectedObjects.any { it.name == statisticsObject.objectName }
        val isAllowed = isSelectionAllowed(selectedObjects, isSelected, statisticsObject)

        return CheckBoxSetting(
            id = statisticsObject.objectName,
            title = statisticsObject.friendlyName,
            isChecked = MutableStateFlow(isSelected),
            isEnabled = MutableStateFlow(isAllowed),
            onClickListener = { onObjectSelected(statisticsObject, selectedObjects, it as CheckBoxSetting) }
        )
    }

    private fun onObjectSelected(
        statisticsObject: StatisticsObject,
        selectedObjects: List<SelectedObject>,
        checkBoxSetting: CheckBoxSetting
    ) {
        // Runs on the IO dispatcher; the clicked checkbox is passed on so its new state can be
        // read.
        viewModelScope.launch(Dispatchers.IO) {
            toggleCollectionLoader(checkBoxSetting, statisticsObject, selectedObjects)
        }
    }

    /**
     * Rebuilds through buildCategoryItems, so a store holding a single category reopens that
     * category instead of showing the list.
     */
    private suspend fun updateScreenSettings() {
        defaultScreenState.update {
            it.copy(
                settings = buildCategoryItems(),
                isSearchActive = false,
                toolbarTextResId = R.string.statistics_object_selection_header
            )
        }
    }

    /**
     * Rows follow a fixed category order whatever the data order is; the null category makes the
     * banner show the plain count for 1 to 4 selected.
     */
    private suspend fun collectCategoryItems(): List<Setting> {
        val items = mutableListOf<Setting>(selectionBanner, getHeader())
        showSelectionMessage(null)

        if (hasMedia()) items.add(getMediaCategory())
        if (hasSensor()) items.add(getSensorCategory())
        if (hasGrid()) items.add(getGridCategory())
        if (hasEnergyProduction()) items.add(getEnergyProductionCategory())
        if (hasEnergyStorage()) items.add(getEnergyStorageCategory())
        if (hasCharger()) items.add(getChargerCategory())
        if (hasOther()) items.add(getOtherCategory())
        return items
    }

    // A single category present is opened directly instead of listing the categories
    private suspend fun buildCategoryItems(): List<Setting> =
        when {
            isOnlyMedia() -> selectCategory(StatisticsCategory.Media)
            isOnlySensor() -> selectCategory(StatisticsCategory.Sensor)
            isOnlyGrid() -> selectCategory(StatisticsCategory.Grid)
            isOnlyEnergyProduction() -> selectCategory(StatisticsCategory.EnergyProduction)
            isOnlyEnergyStorage() -> selectCategory(StatisticsCategory.EnergyStorage)
            isOnlyCharger() -> selectCategory(StatisticsCategory.Charger)
            isOnlyOther() -> selectCategory(StatisticsCategory.Other)
            else -> collectCategoryItems()
        }

    /**
     * Reads the selection back from the store after each write and re-derives the enabled state of
     * the checkboxes currently on screen.
     */
    private suspend fun refreshSelectedItems() {
        val selectedObjects = statisticsSelectedObjectsRepository.loadSelectedObjects()
        val objectItems = screenStateHolder.value.settings
            ?.filterIsInstance<CheckBoxSetting>()
            ?: emptyList()
        // Five is the same limit that isSelectionAllowed and showSelectionMessage use.
        if (selectedObjects.size >= 5) {
            disableUncheckedItems(objectItems)
        } else {
            updateSelectableItems(objectItems, selectedObjects)
        }
    }

    /**
     * Every checkbox id must be non-null and match an objectName in the repository's objects, or
     * the !! operators throw.
     */
    private suspend fun updateSelectableItems(
        objectItems: List<CheckBoxSetting>,
        selectedObjects: List<SelectedObject>
    ) {
        objectItems.forEach { item ->
            val statisticsObject = statisticsSelectedObjectsRepository.objects
                ?.find { it.objectName == item.id!! }
            val isSelected = selectedObjects.any { it.name == statisticsObject?.objectName }
            val isAllowed = isSelectionAllowed(selectedObjects, isSelected, statisticsObject!!)
            item.isEnabled.emit(isAllowed)
        }
    }

    /**
     * Checking an object whose name is already selected with the same type saves a one-item list
     * built from the object and the current interface id; any other check inserts it, and
     * unchecking removes it by name.
     */
    private suspend fun toggleObjectSelection(
        isSelected: Boolean,
        statisticsObject: StatisticsObject,
        selectedObjects: List<SelectedObject>
    ) {
        val selectedObject = selectedObjects.find { it.name == statisticsObject.objectName }
        if (isSelected) {
            if (selectedObject?.type == statisticsObject.type) {
                // blockingGet blocks the current thread until the preference stream yields a
                // value.
                val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().blockingGet()
                statisticsSelectedObjectsRepository.saveSelectedObjects(
                    listOf(
                        SelectedObject(
                            statisticsObject.objectName,
                            statisticsObject.friendlyName,
                            statisticsObject.category,
                            statisticsObject.type,
                            interfaceId
                        )
                    )
                )
            } else {
                statisticsSelectedObjectsRepository.insertObject(statisticsObject)
            }
        } else {
            statisticsSelectedObjectsRepository.removeObject(statisticsObject.objectName)
        }
    }

    private suspend fun disableUncheckedItems(objectItems: List<CheckBoxSetting>) {
        objectItems.filter { !it.isChecked.value }.forEach {
            it.isEnabled.emit(false)
        }
    }

    /**
     * The store is written first so that refreshSelectedItems and showSelectionMessage both see
     * the new selection; the event logged depends on whether a category is open.
     */
    private suspend fun onObjectToggled(
        isSelected: Boolean,
        statisticsObject: StatisticsObject,
        selectedObjects: List<SelectedObject>
    ) {
        toggleObjectSelection(isSelected, statisticsObject, selectedObjects)
        refreshSelectedItems()
        showSelectionMessage(statisticsObject.category)

        analyticsRepository.logEvent(
            if (selectedCategory == null) StatisticsCategoriesItemEvent.StatisticsCategoriesSelectObject()
            else StatisticsCategoryEvent.StatisticsCategorySelectObject()
        )
    }

    /**
     * The stored selection is loaded once and shared by every checkbox; each type group adds its
     * header and then its objects, after the banner.
     */
    private suspend fun buildObjectItems(
        groupedObjects: List<Pair<StatisticsType, List<StatisticsObject>>>
    ): List<Setting> {
        val selectedObjects = statisticsSelectedObjectsRepository.loadSelectedObjects()
        val items = mutableListOf<Setting>(selectionBanner)
        groupedObjects.forEach { (type, objects) ->
            items.add(
                CategorySetting(
                    mapTypeToLabelResource(type),
                    layout = R.layout.pref_category_object_selection
                )
            )
            items.addAll(objects.map { createObjectItem(it, selectedObjects) })
        }
        return items
    }

    /**
     * Keeps this category's objects, groups them by type and sorts the groups by label; objects
     * inside a group keep repository order, and null objects give a list holding only the banner.
     */
    private suspend fun buildSortedItems(category: StatisticsCategory): List<Setting> {
        val collator = Collator.getInstance()
        val groupedObjects = statisticsSelectedObjectsRepository.objects
            ?.filter { it.category == category }
            ?.groupBy { it.type }
            ?.toList()
            ?.sortedWith { pair1, pair2 -> compareObjectsByName(collator, pair1, pair2) }
            ?: emptyList()
        showSelectionMessage(category)
        return buildObjectItems(groupedObjects)
    }

    /**
     * Joins the friendly names of the selected objects in the category with ", ", for example "A,
     * B"; no selection gives an empty string.
     */
    private suspend fun loadCategoryObjects(category: StatisticsCategory): String =
        statisticsSelectedObjectsRepository.loadSelectedObjects()
            .filter { it.category == category }
            .joinToString { it.friendlyName }

    /**
     * Records the open category before building, so later back presses and analytics events see
     * it.
     */
    private suspend fun selectCategory(category: StatisticsCategory): List<Setting> {
        categorySelectionActive = true
        selectedCategory = category
        return buildSortedItems(category)
    }

    /**
     * Writes a summary to all seven category rows, which creates any row not yet accessed even
     * when its category is absent.
     */
    private suspend fun refreshCategoryLabels() {
        val mediaObjects = loadCategoryObjects(StatisticsCategory.Media)
        getMediaCategory().state.update { it.copy(summary = mediaObjects) }
        val sensorObjects = loadCategoryObjects(StatisticsCategory.Sensor)
        getSensorCategory().state.update { it.copy(summary = sensorObjects) }
        val gridObjects = loadCategoryObjects(StatisticsCategory.Grid)
        getGridCategory().state.update { it.copy(summary = gridObjects) }
        val energyProductionObjects = loadCategoryObjects(StatisticsCategory.EnergyProduction)
        getEnergyProductionCategory().state.update { it.copy(summary = energyProductionObjects) }
        val energyStorageObjects = loadCategoryObjects(StatisticsCategory.EnergyStorage)
        getEnergyStorageCategory().state.update { it.copy(summary = energyStorageObjects) }
        val chargerObjects = loadCategoryObjects(StatisticsCategory.Charger)
        getChargerCategory().state.update { it.copy(summary = chargerObjects) }
        val otherObjects = loadCategoryObjects(StatisticsCategory.Other)
        getOtherCategory().state.update { it.copy(summary = otherObjects) }
    }

    /**
     * As an expression the when must cover every StatisticsType, so adding a type needs a label
     * branch here.
     */
    private fun mapTypeToLabelResource(type: StatisticsType) =
        when (type) {
            StatisticsType.Temperature -> R.string.statistics_type_label_temperature
            StatisticsType.Humidity -> R.string.statistics_type_label_humidity
            StatisticsType.Lux -> R.string.statistics_type_label_light
            StatisticsType.Pressure -> R.string.statistics_type_label_pressure
            StatisticsType.CO2 -> R.string.statistics_type_label_co2
            StatisticsType.Voc -> R.string.statistics_type_label_voc
            StatisticsType.Sound -> R.string.statistics_type_label_sound
            StatisticsType.Power -> R.string.statistics_type_label_power
            StatisticsType.Voltage -> R.string.statistics_type_label_voltage
            StatisticsType.ReactivePower -> R.string.statistics_type_label_reactive_power
            StatisticsType.Energy -> R.string.statistics_type_label_energy
            StatisticsType.EnergyExport -> R.string.statistics_type_label_energy_export
            StatisticsType.EnergyProduction -> R.string.statistics_type_label_energy_production
            StatisticsType.EnergyCharging -> R.string.statistics_type_label_energy_charging
            StatisticsType.EnergyDischarging -> R.string.statistics_type_label_energy_discharging
            StatisticsType.EnergyConsumption -> R.string.statistics_type_label_energy_consumption
            StatisticsType.BatteryLevel -> R.string.statistics_type_label_reactive_battery_level
            StatisticsType.Water -> R.string.statistics_type_label_reactive_water
            StatisticsType.Gas -> R.string.statistics_type_label_reactive_gas
            StatisticsType.Average -> R.string.statistics_type_label_reactive_average_value
            StatisticsType.Counter -> R.string.statistics_type_label_reactive_counter
        }

    private fun completeSelection() {
        // Replaces the whole banner state, so any enabled flag or error button set before is reset
        // to its default.
        defaultBannerState.value = BannerState(visible = true)
        analyticsRepository.logEvent(
            if (selectedCategory == null) StatisticsCategoriesItemEvent.StatisticsCategoriesDone()
            else StatisticsCategoryEvent.StatisticsCategoryDone()
        )
    }

    private fun deselectAll() {
        // Order: clear the store, uncheck the boxes, recompute the banner text and enabled states
        // from the emptied store, then update the category summaries.
        viewModelScope.launch {
            statisticsSelectedObjectsRepository.insertObject(null)
            updateItemSelectionState()
            showSelectionMessage(null)
            refreshSelectedItems()
            refreshCategoryLabels()
            analyticsRepository.logEvent(
                if (selectedCategory == null) StatisticsCategoriesItemEvent.StatisticsCategoriesDeselectSection()
                else StatisticsCategoryEvent.StatisticsCategoryDeselectSection()
            )
        }
    }

    /**
     * Launched on viewModelScope; loadPage gets the category and the title resource of the clicked
     * row.
     */
    private fun toggleCategory(titleResId: Int, category: StatisticsCategory) {
        viewModelScope.launch {
            loadPage(category, titleResId)
        }
    }

    private fun selectMediaCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_media, StatisticsCategory.Media)

    private fun selectSensorCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_sensors, StatisticsCategory.Sensor)

    private fun selectGridCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_grid, StatisticsCategory.Grid)

    private fun selectEnergyProductionCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_energy_production, StatisticsCategory.EnergyProduction)

    private fun selectEnergyStorageCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_energy_storage, StatisticsCategory.EnergyStorage)

    private fun selectChargerCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_charger, StatisticsCategory.Charger)

    private fun selectOtherCategory() =
        toggleCategory(R.string.statistics_object_selection_label_category_other, StatisticsCategory.Other)

    fun finishLoading() {
        // Captures whatever list is showing, either the category rows or one category's objects,
        // as the source for later searches.
        displayItems = screenStateHolder.value.settings
        defaultScreenState.update { it.copy(isSearchActive = true) }
        analyticsRepository.logEvent(StatisticsSearchEvent.StatisticsSearchStart())
    }

    fun onSearchTextChanged(text: String) {
        viewModelScope.launch {
            // Only checkbox items pass, so the banner and headers vanish during search; the match
            // is a case-insensitive substring, an empty text keeps every checkbox, and an item
            // with a null title is dropped.
            val filteredItems = displayItems
                ?.filterIsInstance<CheckBoxSetting>()
                ?.filter { it.title?.contains(text, ignoreCase = true) == true }
            defaultScreenState.update { it.copy(settings = filteredItems) }
        }
    }

    fun loadScreenData() {
        // The whole load runs on IO; any exception leaves the screen state unchanged and raises
        // the error banner instead.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val statisticsObjects = statisticsRepository.syncStatistics()
                // Must come first: the snapshot, the labels and every hasX check read the
                // repository's objects.
                statisticsSelectedObjectsRepository.objects = statisticsObjects
                // This snapshot is what restoreSelectedObjects writes back. It is lateinit, so
                // restore writes nothing back before a load has succeeded.
                selectedObjectsBeforeChanges = statisticsSelectedObjectsRepository.loadSelectedObjects()
                refreshCategoryLabels()
                val settings = buildCategoryItems()
                defaultScreenState.emit(
                    State(
                        settings = settings,
                        showLoading = false,
                        toolbarTextResId = R.string.statistics_object_selection_header
                    )
                )
            } catch (e: Exception) {
                Timber.e(e)
                // Visible banner with the fetch-error button text; textResId stays null.
                defaultBannerState.emit(BannerState(visible = true, buttonResId = R.string.statistics_error_fetch))
            }
        }
    }

    fun reloadObjects() {
        viewModelScope.launch {
            // Resets both states to their defaults, which sets showLoading back to true; it
            // fetches nothing itself.
            defaultBannerState.emit(BannerState())
            defaultScreenState.emit(State())
        }
    }

    fun onBackPressed() {
        viewModelScope.launch {
            // At the category list, or in a single category that was opened directly, back leaves
            // the screen: an empty selection sets the banner's enabled flag, otherwise the banner
            // is made visible.
            if (selectedCategory == null || categorySelectionActive == true) {
                if (statisticsSelectedObjectsRepository.getNonBlankObjectNames().isEmpty()) {
                    defaultBannerState.emit(BannerState(enabled = true))
                } else {
                    defaultBannerState.emit(BannerState(visible = true))
                }
                analyticsRepository.logEvent(StatisticsCategoriesItemEvent.StatisticsCategoriesCancel())
            } else {
                // Cleared before the rebuild so updateScreenSettings returns to the category list,
                // unless only one category exists.
                selectedCategory = null
                refreshCategoryLabels()
                updateScreenSettings()
                analyticsRepository.logEvent(StatisticsCategoryEvent.StatisticsCategoryCancel())
            }
        }
    }

    fun onCloseClicked() {
        analyticsRepository.logEvent(EmptySelectedObjectsAlertEvent.EmptySelectedObjectsAlertCancel())
    }

    fun restoreSelectedObjects() {
        viewModelScope.launch {
            if (::selectedObjectsBeforeChanges.isInitialized) {
                statisticsSelectedObjectsRepository.saveSelectedObjects(selectedObjectsBeforeChanges)
            }
            defaultBannerState.emit(BannerState(visible = true))
            analyticsRepository.logEvent(EmptySelectedObjectsAlertEvent.EmptySelectedObjectsAlertConfirm())
        }
    }

    /**
     * Ends search by rebuilding the current view from the repository rather than from
     * displayItems, so the banner and headers come back.
     */
    fun refreshCategoryObjects() {
        viewModelScope.launch {
            if (selectedCategory == null) {
                updateScreenSettings()
            } else {
                defaultScreenState.update {
                    it.copy(settings = buildSortedItems(selectedCategory!!), isSearchActive = false)
                }
            }
            analyticsRepository.logEvent(StatisticsSearchEvent.StatisticsSearchCancel())
        }
    }

    private fun getMediaCategory(): BasicSetting = mediaCategory.value

    private fun getSensorCategory(): BasicSetting = sensorCategory.value

    private fun getGridCategory(): BasicSetting = gridCategory.value

    private fun getEnergyProductionCategory(): BasicSetting = energyProductionCategory.value

    private fun getEnergyStorageCategory(): BasicSetting = energyStorageCategory.value

    private fun getChargerCategory(): BasicSetting = chargerCategory.value

    private fun getOtherCategory(): BasicSetting = otherCategory.value

    private fun getHeader(): CategorySetting = header.value

    /**
     * Entries of the list that are not SelectedObject are dropped before the toggle runs.
     */
    internal suspend fun onObjectToggledBridge(isSelected: Boolean, statisticsObject: StatisticsObject, selectedObjects: List<*>) =
        onObjectToggled(isSelected, statisticsObject, selectedObjects.filterIsInstance<SelectedObject>())

    internal suspend fun buildSortedItemsBridge(category: StatisticsCategory) = buildSortedItems(category)

    /**
     * Builds object items from the given type groups through buildObjectItems, not the category
     * rows.
     */
    internal suspend fun buildCategoryItemsBridge(groupedObjects: List<Pair<StatisticsType, List<StatisticsObject>>>) =
        buildObjectItems(groupedObjects)

    internal suspend fun showSelectionMessageBridge(category: StatisticsCategory?) = showSelectionMessage(category)

    internal fun mapTypeToLabelBridge(type: StatisticsType) = mapTypeToLabelResource(type)
}
