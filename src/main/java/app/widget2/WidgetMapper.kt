/*
 * Turns server widget rows (WidgetContent) into the ComponentWidget objects shown on screen, and
 * builds the slider items used inside detail sheets. buildWidgets sends each row through
 * buildWidgetWithDialogs, which picks a private builder by widget type. Each builder reads either
 * the row's components or the typed row returned by toRow(). It then binds taps to the shared
 * WidgetActionController, the caller's coroutine scope and the sheet-opening lambdas the caller
 * supplies. The same pass applies lock state, background or theme colour and menu items, and drops
 * rows whose type has no builder. buildSliders and buildActionSliders build the sliders shown
 * inside those sheets.
 */
package app.widget2

import android.content.Context
import app.action.WidgetActionController
import app.analytics.AnalyticsRepository
import app.connection.CodedOption
import app.connection.ScheduleMode
import app.connection.ThermostatOption
import app.connection.Toggle
import app.core.toRow
import app.credentials.CredentialStore
import app.dalnora.NetworkMonitor
import app.model.Component
import app.model.Range
import app.model.ReferenceType
import app.model.ServerType
import app.model.StateKind
import app.model.ThemeColor
import app.model.UnitType
import app.model.WidgetAction
import app.model.WidgetBackground
import app.model.WidgetContent
import app.model.isFirstRow
import app.model.sumOfBounds
import app.model.isMultiComponent
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment
import app.resources.UnicodeIconManager
import app.scene.SceneBackgrounds
import app.schedule3.ScheduleWidgetMapper
import app.thermostat2.ThermostatSheetFragment
import app.vibration.VibrationHelper
import app.widget.ACControllerWidget
import app.widget.AudioRemoteControlWidget
import app.widget.CameraWidget
import app.widget.ContactSensorDoubleWidget
import app.widget.ContactorSensorWidget
import app.widget.DimmerItemHolder
import app.widget.DimmerV2Widget
import app.widget.EventScheduleWidget
import app.widget.WidgetMapper as EventScheduleWidgetMapper
import app.widget.HeaderWidget
import app.widget.ClimateItemHolder
import app.widget.MultiStateWidget
import app.widget.RollerShutterComponent
import app.widget.RollerShutterWidget
import app.widget.RollerShutterWidget2
import app.widget.SceneWidget
import app.widget.SceneWidget2
import app.widget.SchedulerWidget
import app.widget.SliderWidget
import app.widget.TextWidget
import app.widget.ThermostatItemHolder
import app.widget.ThermostatV2Widget
import app.widget.ThermostatWidget
import app.widget.ToggleComponent
import app.widget.BistableWidget
import app.widget.ValueDoubleWidget
import app.widget.ComponentWidget
import app.widget3.BrightnessSlider
import app.widget3.HueSlider
import app.widget3.SaturationSlider
import app.widget3.SliderItem
import app.widget4.WidgetType
import app.widget4.WidgetType2
import widget.AcWidget as WWCACRemoteControl
import widget.MediaControlWidget as WWCAudioRemoteController
import widget.ValueWidget as WWCContactorSensor
import widget.DualComponentWidget as WWCContactorSensorDouble
import widget.DimmerWidget as WWCDimmerV2
import widget.SixButtonWidget as WWCEventSchedule
import widget.KeyGridWidget as WWCMultiSensor
import widget.ExtendedRemoteWidget as WWCRollerShutterV3
import widget.FiveButtonWidget as WWCSchedule
import widget.RemoteKeypadWidget as WWCTVRemoteControl
import widget.ThermostatWidget as WWCThermostatV2
import widget.SliderWidget as WWCUniversalSlider
import widget.SideComponentWidget as WWCValueDouble
import widget.ValueComponentWidget as WWCValueV2
import imagecache.ImageCache
import intercom.CallRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.connection.WidgetState
import io.reactivex.Completable
import app.widget.WidgetItem
import widget.DimmerWidget

/**
 * Holds only constructor values and no mutable state of its own. The controller, image cache,
 * analytics, vibration and icon resolvers are passed on to the widgets it builds. The Android
 * context is read only by the multi-sensor builder, to load stored preferences.
 */
class WidgetMapper(
    private val interactionHandler: WidgetActionController,
    private val imageCache: ImageCache,
    private val analyticsRepository: AnalyticsRepository,
    private val vibrationRepository: VibrationHelper,
    private val sipRepository: CredentialStore,
    private val callRepository: CallRepository,
    private val networkStateRepository: NetworkMonitor,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val sceneBackgroundResolver: SceneBackgrounds,
    private val context: Context
) {

    /**
     * A component with a null label shows the literal text "no label". The V2 value and
     * contact-sensor builders read the widget label instead and fall back to an empty string, so a
     * missing label renders differently on those two paths.
     */
    private fun resolveLabel(component: Component): String =
        component.label ?: "no label"

    /**
     * Falls back to a background named "no_background" in the VELRETEC colour. The scene builders
     * therefore always get a non-null name to resolve an image from and a non-null colour. The
     * other builders read background?.color directly and may pass null.
     */
    private fun resolveBackground(wwc: WidgetContent): WidgetBackground =
        wwc.widget.background
            ?: WidgetBackground("no_background", ThemeColor.VELRETEC)

    /** Maps an optional roller shutter component to its secondary component data. */
    private fun Component?.toSecondaryComponent(): RollerShutterWidget2.RangeComponentData? =
        this?.let { RollerShutterWidget2.RangeComponentData(it.id, it.range ?: Range(max = 1f), it.unit) }

    /** Maps an optional dimmer component to its secondary component data. */
    private fun Component?.toDimmerSecondaryComponent(): MultiStateWidget.SecondaryComponentData? =
        this?.let { MultiStateWidget.SecondaryComponentData(it.id, it.range ?: Range(max = 1f), it.unit) }

    // Decimal places shown by a slider; only the first slider may drop them.
    private fun precisionFor(index: Int, unit: UnitType, range: Range): Int {
        // Only index 0 depends on the unit and range. Index 1, for example, skips this block and
        // gets 2 whatever its unit is. At index 0 the three units share one test: a range that
        // starts at 0, has a max above 1 and whose sumOfBounds() is below 1 gets 2 decimals; any
        // other range gets 0.
        if (index == 0) {
            return when (unit) {
                UnitType.UNKNOWN ->
                    if (range.max > 1f && range.min == 0f && range.sumOfBounds() < 1f) 2 else 0
                UnitType.PERCENT ->
                    if (range.max > 1f && range.min == 0f && range.sumOfBounds() < 1f) 2 else 0
                UnitType.DEGREE ->
                    if (range.max > 1f && range.min == 0f && range.sumOfBounds() < 1f) 2 else 0
            }
        }
        // Every slider after the first, including the second slider of a double pair, shows two
        // decimals.
        return 2
    }

    /**
     * Sets the label decimals per unit: UNKNOWN 2, PERCENT 0, DEGREE 1. Neither this when nor the
     * one in precisionFor has an else branch, so a new UnitType entry must be added to both before
     * the code compiles.
     */
    private fun unitFormatFor(unit: UnitType): Int = when (unit) {
        UnitType.UNKNOWN -> 2
        UnitType.PERCENT -> 0
        UnitType.DEGREE -> 1
    }

    /**
     * Returns a slider whose class matches component.type, or null for any other type;
     * buildSliders filters the nulls out. Every slider branch dereferences component.range with
     * !!, so a slider component without a range throws NullPointerException here. The initial
     * value is values[index], or null when values is null or has no entry at that index.
     */
    private fun sliderFor(
        values: List<Float>?,
        isDouble: Boolean,
        index: Int,
        component: Component
    ): SliderItem? = when (component.type) {
        // Only the plain slider gets explicit decimals and label decimals, and only when it is one
        // of exactly two components. A single slider passes null for both. Value changes go to the
        // controller's onSliderValueChange.
        WidgetType.SLIDER -> SliderItem(
            component.id,
            resolveLabel(component),
            component.range!!.min,
            component.range!!.max,
            component.unit,
            interactionHandler::onSliderValueChange,
            decimals = if (isDouble) precisionFor(index, component.unit, component.range!!) else null,
            labelDecimals = if (isDouble) unitFormatFor(component.unit) else null,
            initialValue = values?.getOrNull(index)
        )

        // The colour sliders take the same id, label, range and unit as the plain slider but carry
        // no decimal settings. Each one routes changes to its own controller callback, here
        // onBrightnessChange.
        WidgetType.SLIDER_BRIGHTNESS -> BrightnessSlider(
            component.id,
            resolveLabel(component),
            component.range!!.min,
            component.range!!.max,
            component.unit,
            interactionHandler::onBrightnessChange,
            values?.getOrNull(index)
        )

        // Hue changes go to onHueChange. Everything else is built exactly as for the brightness
        // slider.
        WidgetType.SLIDER_HUE -> HueSlider(
            component.id,
            resolveLabel(component),
            component.range!!.min,
            component.range!!.max,
            component.unit,
            interactionHandler::onHueChange,
            values?.getOrNull(index)
        )

        // Saturation changes go to onSaturationChange. Its range also needs a non-null
        // component.range.
        WidgetType.SLIDER_SATURATION -> SaturationSlider(
            component.id,
            resolveLabel(component),
            component.range!!.min,
            component.range!!.max,
            component.unit,
            interactionHandler::onSaturationChange,
            values?.getOrNull(index)
        )

        else -> null
    }

    // ─── Widget builders ─────────────────────────────────────────────────────────

    private fun buildCoolMaster(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // The cast throws ClassCastException if toRow() returns a row of a different class, so
        // COOL_MASTER rows must map to the AC row class. Across the builders, a widget counts as
        // locked only when it is itself locked and the interface has private widgets; if either is
        // false it stays unlocked.
        val acRemote = wwc.toRow() as WWCACRemoteControl
        // The background colour object is passed as is and may be null; unlike the other builders,
        // this widget opens no details sheet.
        return ACControllerWidget(
            acRemote.widget.id,
            acRemote.widget.isFavourite,
            acRemote,
            onDialogItemClick,
            interactionHandler::acControllerRequest,
            acRemote.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color
        )
    }

    private fun buildAudioRemote(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceTheme: ThemeColor,
        showAudioDetailsSheet: (AudioRemoteControllerFragment.InitData) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // toRow() is called once. The same row object feeds both the widget and the details-sheet
        // lambda below.
        val uiWwc = wwc.toRow()
        // One bound reference is shared, so taps on the widget and taps inside the audio details
        // sheet both reach onAudioRemoteClick.
        val clickHandler = interactionHandler::onAudioRemoteClick
        // The widget supplies artist and title when it opens the sheet. The sheet colour comes
        // from resId of the widget's background colour, or of the interface theme when the widget
        // has none.
        val showDetails = { artist: String, title: String ->
            showAudioDetailsSheet(
                AudioRemoteControllerFragment.InitData(
                    uiWwc.widget.id,
                    uiWwc.cluActions,
                    clickHandler,
                    uiWwc.widget.label,
                    artist,
                    title,
                    (wwc.widget.background?.color ?: interfaceTheme).resId
                )
            )
        }
        // The cast to the audio row class runs here, while the widget is being built. A row of
        // another class therefore throws ClassCastException before any sheet can open.
        return AudioRemoteControlWidget(
            uiWwc.widget.id,
            uiWwc.widget.isFavourite,
            uiWwc as WWCAudioRemoteController,
            onDialogItemClick,
            clickHandler,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            showDetails,
            wwc.widget.background?.color
        )
    }

    /**
     * Builds the one widget class shared by DIMMER, LED and ON_OFF rows from their first-row
     * components. The first component becomes the primary item and an optional second one becomes
     * the secondary range component, whose range defaults to max 1. Toggles are launched on
     * Dispatchers.IO inside onClicksScope, so once that scope is cancelled, taps start no further
     * requests.
     */
    private fun buildDimmer(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceType: ServerType,
        interfaceTheme: ThemeColor,
        onClicksScope: CoroutineScope,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // Holds the first-row components, not a flag. If the list is empty, [0] throws
        // IndexOutOfBoundsException; a missing second entry only yields a null secondary.
        val isFirstRow = wwc.components.filter { it.isFirstRow() }
        val component = isFirstRow[0]
        val secondary = isFirstRow.getOrNull(1)
        // isMultiComponent is evaluated over all of the row's components, not only the first row,
        // and the result tells the WidgetItem whether it shares the row.
        val primary = WidgetItem(component, wwc.components.isMultiComponent())
        // The primary state's objectId is wrapped as a one-element list, or becomes null when the
        // state or its objectId is null. The details sheet for this class gets an empty action
        // list and the colour's resId rather than resIdDialog.
        return MultiStateWidget(
            wwc.widget.id,
            primary,
            wwc.widget.isFavourite,
            { option: CodedOption? ->
                onClicksScope.launch(Dispatchers.IO) {
                    // The whole WidgetItem is sent together with the chosen option, which may be
                    // null.
                    interactionHandler.toggleRequest(interfaceType, primary, option)
                }
            },
            secondary.toDimmerSecondaryComponent(),
            wwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            component.state?.objectId?.let { listOf(it) },
            { initialValues: List<Float> ->
                showDetailsSheet(
                    wwc.widget.id,
                    initialValues,
                    emptyList(),
                    (wwc.widget.background?.color ?: interfaceTheme).resId
                )
            },
            wwc.widget.background?.color,
            onDialogItemClick
        )
    }

    /**
     * Unlike buildDimmer, this builder reads everything from the typed row. The whole row is sent
     * with each toggle. The observed ids are the objectIds of the cluObjectData entries whose
     * callType is OBJECT_ID. The sheet receives the dimmer component's actionSetValue when it is
     * not null.
     */
    private fun buildDimmerV2(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceType: ServerType,
        interfaceTheme: ThemeColor,
        onClicksScope: CoroutineScope,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): DimmerV2Widget {
        // The cast passed as a constructor argument runs at build time, so a wrong row class fails
        // before the lambdas that cast again can run.
        val uiWwc = wwc.toRow()
        // The background is passed as colorResId, not as the colour object that buildDimmer
        // passes; a widget without a background passes null.
        return DimmerV2Widget(
            uiWwc.widget.id,
            uiWwc.widget.isFavourite,
            { option: CodedOption? ->
                onClicksScope.launch(Dispatchers.IO) {
                    interactionHandler.toggleRequest(interfaceType, uiWwc, option)
                }
            },
            onDialogItemClick,
            uiWwc as WWCDimmerV2,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            uiWwc.cluObjectData.filter { it.callType == ReferenceType.OBJECT_ID }.map { it.objectId },
            { initialValues: List<Float> ->
                showDetailsSheet(
                    uiWwc.widget.id,
                    initialValues,
                    listOfNotNull((uiWwc as WWCDimmerV2).dimmerComponent.actionSetValue),
                    (wwc.widget.background?.color ?: interfaceTheme).resIdDialog
                )
            },
            wwc.widget.background?.color?.colorResId
        )
    }

    /**
     * Uses the label of the first first-row component. first throws NoSuchElementException when no
     * component is in the first row, so headers need at least one.
     */
    private fun buildHeader(wwc: WidgetContent, onDialogItemClick: (ComponentWidget, Int) -> Unit): ComponentWidget =
        HeaderWidget(
            wwc.widget.id,
            wwc.components.first { it.isFirstRow() }.let {
                resolveLabel(it)
            },
            onDialogItemClick
        )

    private fun buildValue(wwc: WidgetContent, onDialogItemClick: (ComponentWidget, Int) -> Unit): ComponentWidget {
        // Value widgets default to Range(max = 100f) when the component has none, whereas the
        // secondary dimmer and shutter components default to max 1.
        val component = wwc.components.first { it.isFirstRow() }
        return ThermostatItemHolder(
            wwc.widget.id,
            component.image,
            resolveLabel(component),
            component.range ?: Range(max = 100f),
            component.unit,
            wwc.widget.isFavourite,
            fontIconUnicodeResolver,
            wwc.widget.background?.color,
            onDialogItemClick
        )
    }

    /**
     * The text widget shows the first cluObjectData entry, so a row with an empty list throws
     * NoSuchElementException at build time.
     */
    private fun buildText(wwc: WidgetContent, onDialogItemClick: (ComponentWidget, Int) -> Unit): ComponentWidget =
        TextWidget(
            wwc.widget.id,
            wwc.cluObjectData.first(),
            wwc.widget.icon,
            wwc.widget.iconVisible,
            wwc.widget.isFavourite,
            fontIconUnicodeResolver,
            wwc.widget.background?.color?.colorResId,
            onDialogItemClick
        )

    private fun buildValueV2(wwc: WidgetContent, onDialogItemClick: (ComponentWidget, Int) -> Unit): ComponentWidget {
        // A null widget label shows as an empty string here, not as "no label". The observed ids
        // are filtered by callType OBJECT_ID, as in the dimmer V2 builder.
        val uiWwc = wwc.toRow()
        return DimmerItemHolder(
            uiWwc.widget.id,
            uiWwc.widget.icon,
            uiWwc.widget.label ?: "",
            uiWwc.widget.isFavourite,
            uiWwc as WWCValueV2,
            fontIconUnicodeResolver,
            uiWwc.cluObjectData.filter { it.callType == ReferenceType.OBJECT_ID }.map { it.objectId },
            uiWwc.widget.background?.color,
            onDialogItemClick
        )
    }

    private fun buildValueDouble(wwc: WidgetContent, onDialogItemClick: (ComponentWidget, Int) -> Unit): ComponentWidget {
        // The left and right components are passed on exactly as the typed row holds them. No
        // first-row filtering applies to this type.
        val valueDouble = wwc.toRow() as WWCValueDouble
        return ValueDoubleWidget(
            valueDouble.widget.id,
            valueDouble.componentLeft,
            valueDouble.componentRight,
            valueDouble.widget.isFavourite,
            fontIconUnicodeResolver,
            valueDouble.widget.background?.color,
            onDialogItemClick
        )
    }

    /**
     * Serves both ROLLER_SHUTTER and GATE_CONTROL rows. The first first-row component supplies the
     * primary id, image and label. A second one, if present, becomes the range component, with a
     * range of max 1 when it has none.
     */
    private fun buildRollerShutter(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // The same rule applies as in the dimmer builder: at least one first-row component is
        // required, or [0] throws IndexOutOfBoundsException.
        val isFirstRow = wwc.components.filter { it.isFirstRow() }
        val component = isFirstRow[0]
        val secondary = isFirstRow.getOrNull(1)
        return RollerShutterWidget2(
            wwc.widget.id,
            RollerShutterWidget2.PrimaryComponentData(
                component.id,
                component.image,
                resolveLabel(component)
            ),
            wwc.widget.isFavourite,
            interactionHandler::onRollerShutterClick,
            secondary.toSecondaryComponent(),
            onDialogItemClick,
            wwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color?.colorResId
        )
    }

    private fun buildRollerShutterV2(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceTheme: ThemeColor,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // Kotlin binds && tighter than ||, so a component qualifies when it has an ON_OFF
        // indication and a null state, or when its type is SLIDER whatever its indication. For
        // example, an ON_OFF component that has a state is left out unless its type is SLIDER.
        val sliderComponents = wwc.components.filter {
            it.indication == StateKind.ON_OFF && it.state == null || it.type == WidgetType.SLIDER
        }
        // First-row selection runs apart from the slider filter, so the primary component can also
        // be one of sliderComponents.
        val component = wwc.components.filter { it.isFirstRow() }[0]
        // Shutter taps go to onRollerShutterV2Click. The details sheet always receives an empty
        // action list together with the resIdDialog of the background colour, or of the theme when
        // there is no background.
        return RollerShutterComponent(
            wwc.widget.id,
            wwc.widget.isFavourite,
            interactionHandler::onRollerShutterV2Click,
            onDialogItemClick,
            WidgetItem(component, wwc.components.isMultiComponent()),
            sliderComponents,
            wwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            { initialValues: List<Float> ->
                showDetailsSheet(
                    wwc.widget.id,
                    initialValues,
                    listOfNotNull<WidgetAction>(),
                    (wwc.widget.background?.color ?: interfaceTheme).resIdDialog
                )
            },
            wwc.widget.background?.color?.colorResId
        )
    }

    private fun buildRollerShutterV3(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceType: ServerType,
        interfaceTheme: ThemeColor,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // The three handlers below cast and dereference only when they are called. A row whose
        // first, second or third action is null still builds, and throws NullPointerException only
        // when that button is tapped.
        val uiWwc = wwc.toRow()
        val onUp = { interactionHandler.rollerShutterV3Request(interfaceType, (uiWwc as WWCRollerShutterV3).first!!) }
        val onDown = { interactionHandler.rollerShutterV3Request(interfaceType, (uiWwc as WWCRollerShutterV3).second!!) }
        val onStop = { interactionHandler.rollerShutterV3Request(interfaceType, (uiWwc as WWCRollerShutterV3).third!!) }
        // The handlers are passed positionally as stop, up, down. Each one sends a single action
        // of the typed row through rollerShutterV3Request, using the given interfaceType.
        return RollerShutterWidget(
            uiWwc.widget.id,
            uiWwc.widget.isFavourite,
            { onStop() },
            { onUp() },
            { onDown() },
            onDialogItemClick,
            uiWwc as WWCRollerShutterV3,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            uiWwc.cluObjectData.filter { it.callType == ReferenceType.OBJECT_ID }.map { it.objectId },
            { initialValues: List<Float>, withTilt: Boolean ->
                val rollerShutter = uiWwc as WWCRollerShutterV3
                // The sheet gets the fourth action when it is not null, and the fifth only when
                // the widget asks for tilt. For example, with both set and withTilt false, the
                // sheet receives one action.
                showDetailsSheet(
                    uiWwc.widget.id,
                    initialValues,
                    listOfNotNull(rollerShutter.fourth, if (withTilt) rollerShutter.fifth else null),
                    (wwc.widget.background?.color ?: interfaceTheme).resIdDialog
                )
            },
            wwc.widget.background?.color?.colorResId
        )
    }

    private fun buildScene(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceType: ServerType,
        onClicksScope: CoroutineScope,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // Scenes require one first-row component; first throws NoSuchElementException when there
        // is none.
        val component = wwc.components.first { it.isFirstRow() }
        // Because resolveBackground never returns null, a scene without a background still gets a
        // colour and an image resource resolved from the "no_background" name.
        val background = resolveBackground(wwc)
        val sceneData = SceneWidget.PrimaryComponentData(
            component.id,
            resolveLabel(component),
            background.color,
            sceneBackgroundResolver.resIdFor(background.name)
        )
        // Computed once and used both as the widget's lock flag and inside the click, so the
        // controller also learns whether the scene is locked when it runs the scene.
        val isLocked = wwc.widget.isLocked && interfaceHasPrivateWidgets
        return SceneWidget(
            wwc.widget.id,
            sceneData,
            wwc.widget.isFavourite,
            {
                // The scene click runs on Dispatchers.IO in the caller's scope. The same sceneData
                // built above is sent, so the controller sees the same id, label and background.
                onClicksScope.launch(Dispatchers.IO) {
                    interactionHandler.onSceneClick(interfaceType, sceneData, isLocked)
                }
            },
            onDialogItemClick,
            isLocked,
            showLockDialog,
            vibrationRepository,
            background.color.colorResId
        )
    }

    private fun buildSceneDouble(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // SCENE_DOUBLE needs at least two first-row components: with only one, [1] throws
        // IndexOutOfBoundsException. The first becomes the primary half with the background, and
        // the second becomes the secondary half with only id and label.
        val isFirstRow = wwc.components.filter { it.isFirstRow() }
        val primary = isFirstRow[0]
        val secondary = isFirstRow[1]
        // The double variant asks the resolver for the SceneDouble image of the same background
        // name. The left and right halves lock independently, from isLockedLeft and isLockedRight.
        val background = resolveBackground(wwc)
        return SceneWidget2(
            wwc.widget.id,
            SceneWidget2.PrimaryComponentData(
                primary.id,
                background.color,
                resolveLabel(primary),
                sceneBackgroundResolver.resIdFor(background.name, SceneBackgrounds.Background.SceneDouble)
            ),
            SceneWidget2.SecondaryComponentData(
                secondary.id,
                resolveLabel(secondary)
            ),
            wwc.widget.isFavourite,
            interactionHandler::onSceneDoubleClick,
            onDialogItemClick,
            wwc.widget.isLockedLeft && interfaceHasPrivateWidgets,
            wwc.widget.isLockedRight && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            background.color.colorResId
        )
    }

    private fun buildThermostat(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceTheme: ThemeColor,
        showThermostatDetailsSheet: (ThermostatSheetFragment.InitData) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        val isFirstRow = wwc.components.filter { it.isFirstRow() }
        // Each of the five first-row roles below must be present by type, or first throws
        // NoSuchElementException. If several components share a type, the earliest one wins.
        val primaryComponent = isFirstRow.first { it.type == WidgetType.THERMOSTAT_STATE }
        val modeComponent = isFirstRow.first { it.type == WidgetType.THERMOSTAT_MODE }
        val currentTempComponent = isFirstRow.first { it.type == WidgetType.THERMOSTAT_CURRENT_TEMP }
        val targetTempComponent = isFirstRow.first { it.type == WidgetType.THERMOSTAT_TARGET_TEMP }
        val operationalStateComponent = isFirstRow.first { it.type == WidgetType.THERMOSTAT_OPERATIONAL_STATE }
        // The schedule minimum and maximum temperature components are looked up among all
        // components, not only the first row.
        val minTempComponent = wwc.components.first { it.type == WidgetType.THERMOSTAT_SCHEDULE_MIN_TEMP }
        val maxTempComponent = wwc.components.first { it.type == WidgetType.THERMOSTAT_SCHEDULE_MAX_TEMP }
        val scheduleMaxTempComponent =
            wwc.components.firstOrNull { it.type == WidgetType.THERMOSTAT_SCHEDULE_MAX_TEMP }
        // setMode and setState bind the mode and state component ids and are passed into the
        // details sheet, so changes made there reach the controller with those ids.
        val setMode: (ScheduleMode) -> Unit = { mode ->
            interactionHandler.setThermostatMode(modeComponent.id, mode)
        }
        val setState: (Toggle) -> Unit = { state ->
            interactionHandler.setThermostatState(primaryComponent.id, state)
        }
        // The target temperature is passed as the whole component, while the other roles are
        // passed only as ids wrapped in ThermostatComponentData. The sheet is opened with null fan
        // speed, system mode and option for this type.
        return ThermostatWidget(
            wwc.widget.id,
            ThermostatWidget.ThermostatLabelData(
                primaryComponent.id,
                primaryComponent.image,
                resolveLabel(primaryComponent)
            ),
            ThermostatWidget.ThermostatComponentData(modeComponent.id),
            ThermostatWidget.ThermostatComponentData(currentTempComponent.id),
            targetTempComponent,
            ThermostatWidget.ThermostatComponentData(operationalStateComponent.id),
            ThermostatWidget.ThermostatComponentData(minTempComponent.id),
            ThermostatWidget.ThermostatComponentData(maxTempComponent.id),
            wwc.widget.isFavourite,
            interactionHandler::thermostatRequest,
            onDialogItemClick,
            wwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            analyticsRepository,
            vibrationRepository,
            fontIconUnicodeResolver,
            { state, mode, minTemp, maxTemp, operationalState ->
                showThermostatDetailsSheet(
                    ThermostatSheetFragment.InitData(
                        wwc.widget.id,
                        state,
                        mode,
                        null,
                        null,
                        minTemp,
                        maxTemp,
                        operationalState,
                        null,
                        scheduleMaxTempComponent != null,
                        setMode,
                        setState,
                        (wwc.widget.background?.color ?: interfaceTheme).resIdDialog,
                        (wwc.widget.background?.color ?: interfaceTheme).resId
                    )
                )
            },
            wwc.widget.background?.color
        )
    }

    private fun buildThermostatV2(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceTheme: ThemeColor,
        showThermostatDetailsSheet: (ThermostatSheetFragment.InitData) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // THERMOSTAT_V2 rows must map to the thermostat row class, or this cast throws
        // ClassCastException.
        val thermostat = wwc.toRow() as WWCThermostatV2
        // Parses the control output's current value as an Int and picks the first ThermostatOption
        // whose value equals it. For example, "2" selects the first entry with value 2, and a
        // number no entry holds leaves option null. This is evaluated once, at build time, and
        // then passed to every sheet opened from this widget.
        val option = ThermostatOption.entries.firstOrNull {
            it.value == thermostat.thermostatComponent.controlOutValue.currentValue.toIntOrNull()
        }
        // Both selectors send through the actions of thermostatData, not the row's components.
        val onModeSelect: (ScheduleMode) -> Unit = { mode ->
            interactionHandler.onThermostatModeClick(
                thermostat.thermostatComponent.setModeAction,
                mode
            )
        }
        val onSystemModeSelect: (Toggle) -> Unit = { state ->
            interactionHandler.onSystemModeClick(
                thermostat.thermostatComponent.setStateAction,
                state
            )
        }
        // label!! throws NullPointerException for a row without a widget label. A tap on the
        // widget sends the row's set-state and set-mode actions together with the state and mode
        // actions that the widget chose.
        return ThermostatV2Widget(
            thermostat.widget.id,
            thermostat.widget.icon,
            thermostat.widget.label!!,
            thermostat.widget.isFavourite,
            { stateAction, modeAction ->
                interactionHandler.onThermostatClick(
                    thermostat.thermostatComponent.setStateAction,
                    thermostat.thermostatComponent.setModeAction,
                    stateAction,
                    modeAction
                )
            },
            onDialogItemClick,
            thermostat.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            analyticsRepository,
            vibrationRepository,
            fontIconUnicodeResolver,
            { state, mode, fanSpeed, systemMode, minTemp, maxTemp, operationalState ->
                showThermostatDetailsSheet(
                    ThermostatSheetFragment.InitData(
                        thermostat.widget.id,
                        state,
                        mode,
                        fanSpeed,
                        systemMode,
                        minTemp,
                        maxTemp,
                        operationalState,
                        option,
                        true,
                        onModeSelect,
                        onSystemModeSelect,
                        (wwc.widget.background?.color ?: interfaceTheme).resIdDialog,
                        (wwc.widget.background?.color ?: interfaceTheme).resId
                    )
                )
            },
            wwc.widget.background?.color
        )
    }

    private fun buildScheduler(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        val uiWwc = wwc.toRow()
        // ScheduleWidgetMapper converts the typed schedule row into the scheduler's data once, at
        // build time. The cast requires that row class.
        val data = ScheduleWidgetMapper.toScheduleWidgetData(uiWwc as WWCSchedule)
        return SchedulerWidget(
            uiWwc.widget.id,
            data,
            uiWwc.widget.isFavourite,
            onDialogItemClick,
            interactionHandler::onScheduleClick,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color
        )
    }

    private fun buildContactSensor(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // Like the V2 value builder, this uses the widget's own icon and label, with an empty
        // string for a null label. Taps go to onContactSensorClick.
        val uiWwc = wwc.toRow()
        return ContactorSensorWidget(
            uiWwc.widget.id,
            uiWwc.widget.icon,
            uiWwc.widget.label ?: "",
            uiWwc.widget.isFavourite,
            uiWwc as WWCContactorSensor,
            onDialogItemClick,
            interactionHandler::onContactSensorClick,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color?.colorResId
        )
    }

    private fun buildContactSensorDouble(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // Each half keeps its own lock flag, and taps from either half go to
        // onContactSensorDoubleClick.
        val contactSensors = wwc.toRow() as WWCContactorSensorDouble
        return ContactSensorDoubleWidget(
            contactSensors.widget.id,
            contactSensors.componentLeft,
            contactSensors.componentRight,
            contactSensors.widget.isFavourite,
            onDialogItemClick,
            interactionHandler::onContactSensorDoubleClick,
            contactSensors.widget.isLockedLeft && interfaceHasPrivateWidgets,
            contactSensors.widget.isLockedRight && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color?.colorResId
        )
    }

    private fun buildMultiSensor(wwc: WidgetContent, onDialogItemClick: (ComponentWidget, Int) -> Unit): ComponentWidget {
        val uiWwc = wwc.toRow()
        // The stored text is read from a preferences file named after the widget id and opened
        // with mode 0 (private). A missing key yields the empty default.
        val pref = context.getSharedPreferences("MultiSensorWidget${uiWwc.widget.id}", 0).getString("IDIS", "")
        // Blank text becomes null; otherwise, only the comma-separated parts that parse as Int are
        // kept. For example, "3,7,x" gives [3, 7], while "" gives null rather than an empty list.
        val idis = pref?.ifBlank { null }?.split(",")?.mapNotNull { it.toIntOrNull() }
        // Multi-sensor widgets take no lock flag or lock dialog, and taps go to
        // onMultiSensorClick.
        return ClimateItemHolder(
            uiWwc.widget.id,
            uiWwc.widget.isFavourite,
            uiWwc as WWCMultiSensor,
            onDialogItemClick,
            interactionHandler::onMultiSensorClick,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color,
            idis
        )
    }

    private fun buildCamera(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // The camera needs a first-row component. Its value becomes the stream or image data, with
        // "" when it is null, and is shown through the shared imageCache.
        val component = wwc.components.first { it.isFirstRow() }
        return CameraWidget(
            wwc.widget.id,
            CameraWidget.PrimaryComponentData(
                component.id,
                component.image,
                resolveLabel(component),
                component.value ?: ""
            ),
            imageCache,
            wwc.widget.isFavourite,
            onDialogItemClick,
            wwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color
        )
    }

    // Intercom widgets are not built by this mapper.
    private fun buildIntercom(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        editWidgetId: Long,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget? {
        return null
    }

    private fun buildSlider(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceTheme: ThemeColor,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): SliderWidget {
        // The details sheet receives the slider component's actionSetValue when it is not null,
        // and the resIdDialog of the background or theme. Taps go to onUniversalSliderClick.
        val uiWwc = wwc.toRow()
        return SliderWidget(
            uiWwc.widget.id,
            uiWwc.widget.isFavourite,
            interactionHandler::onUniversalSliderClick,
            onDialogItemClick,
            uiWwc as WWCUniversalSlider,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            { initialValues: List<Float> ->
                showDetailsSheet(
                    uiWwc.widget.id,
                    initialValues,
                    listOfNotNull((uiWwc as WWCUniversalSlider).sliderComponent.actionSetValue),
                    (wwc.widget.background?.color ?: interfaceTheme).resIdDialog
                )
            },
            wwc.widget.background?.color?.colorResId
        )
    }

    private fun buildTvRemote(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceTheme: ThemeColor,
        showTvRemoteDetailsSheet: (TvRemoteDialogFragment.InitData) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // TV_REMOTE_CONTROL rows must map to the remote row class, or this cast throws
        // ClassCastException.
        val tvRemote = wwc.toRow() as WWCTVRemoteControl
        // The same handler serves the widget and the sheet, so keys pressed in either place reach
        // onTvRemoteClick.
        val clickHandler = interactionHandler::onTvRemoteClick
        // The sheet's text is the textValue of the first cluObjectValue entry, or null when that
        // list is empty. The colour comes from the background or the theme via resId.
        val showDetails = {
            showTvRemoteDetailsSheet(
                TvRemoteDialogFragment.InitData(
                    tvRemote.widget.id,
                    tvRemote.cluActions,
                    clickHandler,
                    tvRemote.widget.label,
                    tvRemote.cluObjectValue.firstOrNull()?.textValue,
                    (wwc.widget.background?.color ?: interfaceTheme).resId
                )
            )
        }
        return BistableWidget(
            tvRemote.widget.id,
            tvRemote.widget.isFavourite,
            tvRemote,
            onDialogItemClick,
            clickHandler,
            tvRemote.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            showDetails,
            wwc.widget.background?.color
        )
    }

    private fun buildOnOffDouble(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        interfaceType: ServerType,
        onClicksScope: CoroutineScope,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        // Every component becomes a toggle item, not only the first-row ones. The widget gets an
        // empty title, and each half locks through its own left or right flag.
        return ToggleComponent(
            wwc.widget.id,
            "",
            wwc.widget.isFavourite,
            wwc.components.map {
                // isMultiComponent is recomputed for each component but gives the same answer
                // every time, since it looks at the whole list.
                WidgetItem(it, wwc.components.isMultiComponent())
            }.toTypedArray(),
            { componentId: Long, option: CodedOption ->
                onClicksScope.launch(Dispatchers.IO) {
                    // The callback carries the tapped component's id, so one handler serves both
                    // halves. The request runs on Dispatchers.IO in the caller's scope.
                    interactionHandler.toggleRequest(interfaceType, componentId, option)
                }
            },
            onDialogItemClick,
            wwc.widget.isLockedLeft && interfaceHasPrivateWidgets,
            wwc.widget.isLockedRight && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color
        )
    }

    private fun buildEventSchedule(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget {
        val uiWwc = wwc.toRow()
        // The event-schedule row is converted by the WidgetMapper of the app.widget package
        // (imported under an alias) before the widget is built; the cast requires the
        // event-schedule row class.
        val data = EventScheduleWidgetMapper.toModel(uiWwc as WWCEventSchedule)
        return EventScheduleWidget(
            uiWwc.widget.id,
            data,
            uiWwc.widget.isFavourite,
            onDialogItemClick,
            interactionHandler::onEventScheduleClick,
            uiWwc.widget.isLocked && interfaceHasPrivateWidgets,
            showLockDialog,
            vibrationRepository,
            fontIconUnicodeResolver,
            wwc.widget.background?.color
        )
    }

    // ─── Public entry points ─────────────────────────────────────────────────────

    fun buildSliders(before: List<Component>, values: List<Float>?): List<SliderItem> {
        // isDouble is true only when exactly two components are given. index is the position in
        // before, so components that produce no slider are still counted. For example, for
        // [switch, slider], the slider gets index 1, two decimals and values[1].
        val isDouble = before.size == 2
        // A sequence keeps the input order, and filterNotNull drops components whose type has no
        // slider.
        return before.asSequence()
            .mapIndexed { index, component -> sliderFor(values, isDouble, index, component) }
            .filterNotNull()
            .toList()
    }

    /**
     * Builds up to two sliders from [widgetActionList]; the second slider defaults
     * to a 0–90 degree range.
     */
    fun buildActionSliders(
        widgetActionList: List<WidgetAction>,
        sliderName: List<String>,
        ranges: List<Range>? = null,
        units: List<UnitType>? = null,
        precisions: List<Int>? = null,
        unitFormats: List<Int>? = null,
        values: List<Float>? = null,
        interfaceType: ServerType
    ): List<SliderItem> {
        // The number of sliders follows the action list: zero, one or two. Actions beyond the
        // second are ignored.
        val sliders = ArrayList<SliderItem>()
        val firstAction = widgetActionList.getOrNull(0)
        // The first slider defaults to the range 0 to 100, PERCENT, 0 decimals, 0 label decimals
        // and an empty name when the matching list entry is missing.
        if (firstAction != null) {
            // Each value arrives as a String and is sent with the action's object name, method id,
            // parameter id and parameter type plus interfaceType. null goes where sliderFor passes
            // its change callback.
            sliders.add(
                SliderItem(
                    firstAction.id,
                    sliderName.getOrNull(0) ?: "",
                    ranges?.getOrNull(0)?.min ?: 0f,
                    ranges?.getOrNull(0)?.max ?: 100f,
                    units?.getOrNull(0) ?: UnitType.PERCENT,
                    null,
                    { value: String ->
                        interactionHandler.sendSliderValue(
                            firstAction,
                            value,
                            firstAction.objectName,
                            interfaceType,
                            firstAction.methodId,
                            firstAction.paramId,
                            firstAction.paramType
                        )
                    },
                    decimals = precisions?.getOrNull(0) ?: 0,
                    labelDecimals = unitFormats?.getOrNull(0) ?: 0,
                    initialValue = values?.getOrNull(0)
                )
            )
        }
        val secondAction = widgetActionList.getOrNull(1)
        // Each optional list is checked on its own. For example, ranges with one entry gives this
        // slider 0 to 90 even when units has two entries and supplies its unit.
        if (secondAction != null) {
            sliders.add(
                SliderItem(
                    secondAction.id,
                    sliderName.getOrNull(1) ?: "",
                    ranges?.getOrNull(1)?.min ?: 0f,
                    ranges?.getOrNull(1)?.max ?: 90f,
                    units?.getOrNull(1) ?: UnitType.DEGREE,
                    null,
                    { value: String ->
                        interactionHandler.sendSliderValue(
                            secondAction,
                            value,
                            secondAction.objectName,
                            interfaceType,
                            secondAction.methodId,
                            secondAction.paramId,
                            secondAction.paramType
                        )
                    },
                    decimals = precisions?.getOrNull(1) ?: 0,
                    labelDecimals = unitFormats?.getOrNull(1) ?: 0,
                    initialValue = values?.getOrNull(1)
                )
            )
        }
        return sliders
    }

    /**
     * Builds the widget for [wwc] according to its widget type, or returns null
     * when the type is not handled here.
     *
     * @param showLockDialog lambda invoked when a locked widget is tapped
     * @param interfaceTheme theme color of the interface the widget belongs to
     * @param showDetailsSheet lambda opening the details sheet of dimmer, roller shutter and slider widgets
     * @param showThermostatDetailsSheet lambda opening the details sheet of thermostat widgets
     */
    fun buildWidgetWithDialogs(
        wwc: WidgetContent,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        editWidgetId: Long,
        interfaceType: ServerType,
        interfaceTheme: ThemeColor,
        onClicksScope: CoroutineScope,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        showThermostatDetailsSheet: (ThermostatSheetFragment.InitData) -> Unit,
        showTvRemoteDetailsSheet: (TvRemoteDialogFragment.InitData) -> Unit,
        showAudioDetailsSheet: (AudioRemoteControllerFragment.InitData) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit
    ): ComponentWidget? = when (wwc.widget.type) {
        // Three row types share the dimmer builder. Types with no branch below return null, which
        // buildWidgets drops.
        WidgetType2.DIMMER,
        WidgetType2.LED,
        WidgetType2.ON_OFF -> buildDimmer(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceType,
            interfaceTheme,
            onClicksScope,
            showDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.SCENE -> buildScene(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceType,
            onClicksScope,
            onDialogItemClick
        )

        WidgetType2.SCENE_DOUBLE -> buildSceneDouble(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.HEADER -> buildHeader(wwc, onDialogItemClick)
        WidgetType2.VALUE -> buildValue(wwc, onDialogItemClick)
        WidgetType2.VALUE_V2 -> buildValueV2(wwc, onDialogItemClick)
        WidgetType2.VALUE_DOUBLE -> buildValueDouble(wwc, onDialogItemClick)
        WidgetType2.TEXT -> buildText(wwc, onDialogItemClick)
        // ROLLER_SHUTTER and GATE_CONTROL rows produce the same widget class from the same
        // builder.
        WidgetType2.ROLLER_SHUTTER -> buildRollerShutter(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.GATE_CONTROL -> buildRollerShutter(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.THERMOSTAT -> buildThermostat(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceTheme,
            showThermostatDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.THERMOSTAT_V2 -> buildThermostatV2(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceTheme,
            showThermostatDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.SCHEDULER -> buildScheduler(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.EVENT_SCHEDULER -> buildEventSchedule(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        // Multi-sensor is the only branch here that builds a lockable-looking row without passing
        // the lock dialog or the private-widget flag.
        WidgetType2.MULTISENSOR -> buildMultiSensor(wwc, onDialogItemClick)
        WidgetType2.CAMERA -> buildCamera(wwc, showLockDialog, interfaceHasPrivateWidgets, onDialogItemClick)
        WidgetType2.ON_OFF_DOUBLE -> buildOnOffDouble(
            wwc, showLockDialog, interfaceHasPrivateWidgets, interfaceType, onClicksScope, onDialogItemClick
        )

        WidgetType2.ROLLER_SHUTTER_V2 -> buildRollerShutterV2(
            wwc, showLockDialog, interfaceHasPrivateWidgets, interfaceTheme, showDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.ROLLER_SHUTTER_V3 -> buildRollerShutterV3(
            wwc, showLockDialog, interfaceHasPrivateWidgets, interfaceType, interfaceTheme, showDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.TV_REMOTE_CONTROL -> buildTvRemote(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceTheme,
            showTvRemoteDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.AUDIO_REMOTE_CONTROL -> buildAudioRemote(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceTheme,
            showAudioDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.SLIDER -> buildSlider(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            interfaceTheme,
            showDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.DIMMER_V2 -> buildDimmerV2(
            wwc, showLockDialog, interfaceHasPrivateWidgets, interfaceType, interfaceTheme, onClicksScope,
            showDetailsSheet,
            onDialogItemClick
        )

        WidgetType2.COOL_MASTER -> buildCoolMaster(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.CONTACT_SENSOR -> buildContactSensor(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.CONTACT_SENSOR_DOUBLE -> buildContactSensorDouble(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            onDialogItemClick
        )

        WidgetType2.INTERCOM -> buildIntercom(
            wwc,
            showLockDialog,
            interfaceHasPrivateWidgets,
            editWidgetId,
            onDialogItemClick
        )

        else -> null
    }

    /**
     * Builds all rows in input order with the same callbacks and drops those that yield null. Each
     * remaining widget's itemsProvider is then set to menuItemsProvider, so every widget shares
     * that one provider. showLockDialog is wrapped in a lambda that forwards the unlock action
     * unchanged. The sequence is evaluated once, by toList.
     */
    fun buildWidgets(
        before: List<WidgetContent>,
        showLockDialog: (suspend () -> Unit) -> Unit,
        interfaceHasPrivateWidgets: Boolean,
        editWidgetId: Long,
        interfaceType: ServerType,
        interfaceTheme: ThemeColor,
        onClicksScope: CoroutineScope,
        showDetailsSheet: (Long, List<Float>, List<WidgetAction>, Int) -> Unit,
        showThermostatDetailsSheet: (ThermostatSheetFragment.InitData) -> Unit,
        showTvRemoteDetailsSheet: (TvRemoteDialogFragment.InitData) -> Unit,
        showAudioDetailsSheet: (AudioRemoteControllerFragment.InitData) -> Unit,
        onDialogItemClick: (ComponentWidget, Int) -> Unit,
        menuItemsProvider: (ComponentWidget) -> List<String>
    ): List<ComponentWidget> =
        before.asSequence()
            .map { wwc ->
                buildWidgetWithDialogs(
                    wwc,
                    { onUnlock -> showLockDialog(onUnlock) },
                    interfaceHasPrivateWidgets,
                    editWidgetId,
                    interfaceType,
                    interfaceTheme,
                    onClicksScope,
                    showDetailsSheet,
                    showThermostatDetailsSheet,
                    showTvRemoteDetailsSheet,
                    showAudioDetailsSheet,
                    onDialogItemClick
                )
            }
            .filterNotNull()
            .onEach { it.itemsProvider = menuItemsProvider }
            .toList()

    /*
     * The nested classes take the controller as an explicit receiver and hold no reference to the
     * mapper. The inner suspend actions reach it through the mapper's interactionHandler.
     */

    // Binds only the action; id and state keep the handler's defaults.
    private class NewWidgetSingleRef(private val receiver: WidgetActionController) : (WidgetAction?) -> Completable {
        override operator fun invoke(action: WidgetAction?): Completable = receiver.handleClickNewWidget(action)
    }

    private class NewWidgetTripleRefC(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    private inner class TimedWidgetSuspendAction(
        private val serverType: ServerType,
        private val item: WidgetItem,
        private val state: WidgetState?,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            interactionHandler.selectAndRun(serverType, item.id, state)
        }
    }

    private class NewWidgetTripleRefE(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    private class NewWidgetTripleRefF(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    private inner class WidgetStateSuspendAction(
        private val serverType: ServerType,
        private val content: WidgetContent,
        private val state: WidgetState?,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            interactionHandler.runStateAction(
                serverType,
                (content as DimmerWidget).dimmerComponent,
                state,
            )
        }
    }

    private class ThermostatClickRefH(private val receiver: WidgetActionController) : (Long) -> Completable {
        override operator fun invoke(listItemId: Long): Completable = receiver.deleteWidget(listItemId)
    }

    private class NewWidgetTripleRefI(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    // Binds only the action; id and state keep the handler's defaults.
    private class NewWidgetSingleRefJ(private val receiver: WidgetActionController) : (WidgetAction?) -> Completable {
        override operator fun invoke(action: WidgetAction?): Completable = receiver.handleClickNewWidget(action)
    }

    private inner class LongTimedSuspendAction(
        private val serverType: ServerType,
        private val id: Long,
        private val state: WidgetState?,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            interactionHandler.selectAndRun(serverType, id, state)
        }
    }

    private class ThermostatClickRefL(private val receiver: WidgetActionController) : (Long) -> Completable {
        override operator fun invoke(listItemId: Long): Completable = receiver.deleteWidget(listItemId)
    }

    private class ThermostatClickRefM(private val receiver: WidgetActionController) : (Long) -> Completable {
        override operator fun invoke(listItemId: Long): Completable = receiver.deleteWidget(listItemId)
    }

    private inner class ThermostatModeSuspendAction(
        private val serverType: ServerType,
        private val primaryData: SceneWidget.PrimaryComponentData,
        private val enabled: Boolean,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            interactionHandler.runClickAction(serverType, primaryData, enabled)
        }
    }

    private class NewWidgetTripleRefO(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    private class ScheduleThermostatRef(private val receiver: WidgetActionController) :
        (Long, Long, Toggle, ScheduleMode) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: Long,
            p3: Toggle,
            p4: ScheduleMode,
        ): Completable = receiver.updateWidgetState(p1, p2, p3, p4)
    }

    private class NewWidgetTripleRefQ(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    private class NewWidgetTripleRefR(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleClickNewWidget(action, widgetItemId, state)
    }

    private class ProgressChangedRefS(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.setStringValue(p1, p2)
    }

    private class ProgressChangedRefT(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.setStringValue(p1, p2)
    }

    private class ProgressChangedRefU(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.setStringValue(p1, p2)
    }

    private class ProgressChangedRefV(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.setStringValue(p1, p2)
    }
}
