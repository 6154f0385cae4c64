/*
 * Shows a bottom-sheet dialog of adjustable rows for the widget whose id it receives. A caller
 * creates it with newInstance and may add actions and initial values through appendActions.
 * onCreate then injects dependencies and reads the id, and setupDialog inflates the optionally
 * themed layout and asks the view model for the widget. When the widget arrives, bindDetails picks
 * a binder by the widget's row type and fills detailsAdapter through widgetMapper. It then relays
 * state-update events to the adapter. All subscriptions share one disposable container, which
 * onDismiss and onDestroyView dispose.
 */
package app.widget3

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget4.WidgetType
import app.core.toRow
import app.sylero.InterfaceViewModel
import app.itemlist.DeviceStateAdapter
import app.interfaces2.BaseBottomSheetDialog
import app.model.Range
import app.model.UnitType
import app.model.WidgetAction
import app.model.WidgetContent
import app.model.isFirstRow
import app.widget2.WidgetMapper
import com.velretec.mygrenton.R
import events.EventBus
import events.RxEvent
import injection.GeneratedComponentManager
import viewmodels.ViewModelFactoryHelper
import widget.DimmerWidget
import widget.ExtendedRemoteWidget
import widget.SliderWidget

class BistableDetailsSheet : BaseBottomSheetDialog() {

    /** What the application component does for BistableDetailsSheet. */
    interface Injector {
        fun injectBistableDetailsSheet(sheet: BistableDetailsSheet)
    }

    private val viewModel: InterfaceViewModel by viewModels()

    /**
     * The viewModels() delegate above reads this property, so the view model comes from the
     * factory that ViewModelFactoryHelper derives from the host activity, with this fragment's
     * default factory passed in.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)

    /**
     * Stays 0 when the arguments hold no widgetId, since Bundle.getLong defaults to 0.
     */
    private var widgetId: Long = 0L

    /**
     * Never assigned in this class, so it must be set from outside before setupDialog, onDismiss
     * or onDestroyView read it, or they throw UninitializedPropertyAccessException.
     */
    lateinit var detailsAdapter: DeviceStateAdapter

    lateinit var widgetMapper: WidgetMapper

    /**
     * Rows are built from whatever this list and initialValues hold when bindDetails runs.
     */
    private val actions = ArrayList<WidgetAction>()

    private val initialValues = ArrayList<Float>()

    data class InitData(
        val widgetId: Long,
        val actions: List<WidgetAction>,
        val initialValues: List<Float>,
        @StyleRes val themeResId: Int?
    )

    companion object {
        // One flag shared by every instance: newInstance sets it, and onPause and onDestroyView
        // clear it.
        var sheetShown = false

        const val spanCount = 8
        // The theme is stored only when non-null, and setupDialog reads a missing key as -1 and
        // inflates with the plain context; for example, newInstance(7L, null) yields a bundle
        // holding only widgetId 7.
        fun newInstance(widgetId: Long, themeResId: Int?): BistableDetailsSheet {
            sheetShown = true
            val fragment = BistableDetailsSheet()
            fragment.arguments = Bundle().apply {
                putLong("widgetId", widgetId)
                themeResId?.let { putInt("themeResId", it) }
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ((requireActivity().application as GeneratedComponentManager).generatedComponent as Injector).injectBistableDetailsSheet(this)
        super.onCreate(savedInstanceState)
        arguments?.let { widgetId = it.getLong("widgetId") }
        viewModel.updateInterfaceType()
    }

    override fun onDestroyView() {
        detailsAdapter.release()
        // Disposing here stops the fetch and event subscriptions from writing to views that are
        // being destroyed.
        getDisposables().dispose()
        sheetShown = false
        EventBus.post(RxEvent.DismissDialogEvent(true))
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        sheetShown = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        detailsAdapter.release()
        getDisposables().dispose()
        super.onDismiss(dialog)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // The -1 fallback covers both a missing arguments bundle and a missing theme key.
        val themeResId = arguments?.getInt("themeResId", -1) ?: -1
        val contentView = View.inflate(
            if (themeResId != -1) ContextThemeWrapper(requireContext(), themeResId) else requireContext(),
            R.layout.widget_bistable_details_sheet,
            null
        )
        dialog.setContentView(contentView)
        setExpandOnShow(contentView, dialog)

        setupBottomSheet(true)

        val tvName = contentView.findViewById<TextView>(R.id.tv_name)
        val rvValueSelector = contentView.findViewById<RecyclerView>(R.id.rv_details)
        rvValueSelector.adapter = detailsAdapter
        rvValueSelector.layoutManager = LinearLayoutManager(requireContext())

        // The result is moved to the main thread because bindDetails writes to views; an error is
        // only logged, which leaves the sheet unbound.
        getDisposables().add(
            viewModel.fetchInterfaceType(widgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ widget ->
                    bindDetails(tvName, widget)
                }) { throwable ->
                    Timber.e(throwable)
                })

        // Runs right after subscribing, which can be before the widget arrives and the rows exist.
        detailsAdapter.setSelectedId(widgetId)
    }

    /**
     * Appends rather than replaces, so a second call duplicates entries; a null initialValues
     * leaves the value list unchanged.
     */
    fun appendActions(actions: List<WidgetAction>, initialValues: List<Float>?) {
        initialValues?.let { this.initialValues.addAll(it) }
        this.actions.addAll(actions)
    }

    private fun subscribeToUpdates() {
        // Called only after setItems, so events reach the adapter only once it holds rows.
        getDisposables().add(
            EventBus.eventsOfType(RxEvent.StateUpdateEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    detailsAdapter.onStateUpdate(event.stateUpdate, false)
                }) { throwable ->
                    Timber.e(throwable)
                }
        )
    }

    private fun bindDetails(tvName: TextView, widget: WidgetContent) {

        val frag = widget.toRow()
        // Branches are tested in order, so a row matching more than one type takes the first; any
        // other type falls back to the component list.
        when (frag) {
            is ExtendedRemoteWidget ->
                bindPositionDetails(frag, tvName)

            is SliderWidget ->
                bindPercentDetails(frag, tvName)

            is DimmerWidget ->
                bindRangeDetails(frag, tvName)

            else ->
                bindListDetails(frag, tvName)
        }
        subscribeToUpdates()
    }

    private fun bindRangeDetails(widget: DimmerWidget, tvName: TextView) {

        val indicationList =
            mutableListOf(
                getString(R.string.values_title)
            )

        tvName.text = widget.widget.label

        // A missing min or max falls back to 0 and 1, and a missing precision to 0 on the next
        // line.
        val ranges = listOf(
            Range(widget.dimmerComponent.min ?: 0.0f, widget.dimmerComponent.max ?: 1.0f)
        )

        val unit = listOf(
            widget.dimmerComponent.unit
        )

        val digits = listOf(widget.dimmerComponent.precision ?: 0)

        detailsAdapter.setItems(
            widgetMapper.buildActionSliders(
                actions,
                indicationList,
                ranges,
                unit,
                digits,
                listOf(0),
                initialValues,
                viewModel.state.value.interfaceType!!
            )
        )
    }

    private fun bindListDetails(widget: WidgetContent, tvName: TextView) {
        // first throws NoSuchElementException when no component is a first row. That component
        // supplies only the title, while every slider-type component becomes a row. actions are
        // not used here.
        widget.components.first { it.isFirstRow() }.let {

            val comps = widget.components.filter { WidgetType.isSlider(it.type) }

            tvName.text = it.label
            detailsAdapter.setItems(widgetMapper.buildSliders(comps, initialValues))
        }
    }

    private fun bindPositionDetails(widget: ExtendedRemoteWidget, tvName: TextView) {
        val indicationList =
            mutableListOf(getString(R.string.position_text), getString(R.string.lamel_position_text))

        tvName.text = widget.widget.label

        // Ranges, units and digits are not passed, so the parameter defaults of buildActionSliders
        // apply.
        detailsAdapter.setItems(
            widgetMapper.buildActionSliders(
                actions,
                indicationList,
                values = initialValues,
                interfaceType = viewModel.state.value.interfaceType!!
            )
        )
    }

    private fun bindPercentDetails(widget: SliderWidget, tvName: TextView) {

        val indicationList =
            mutableListOf(
                getString(R.string.values_title)
            )

        tvName.text = widget.widget.label

        val ranges = listOf(
            Range(widget.sliderComponent.min ?: 0.0f, widget.sliderComponent.max ?: 1.0f)
        )

        val unit = listOf(
            widget.sliderComponent.unit
        )

        val digits = listOf(widget.sliderComponent.precision ?: 0)

        // With PERCENT the second digits list is forced to 0 while the first keeps the precision:
        // precision 2 gives [2] and [0], whereas DEGREE gives [2] and [2].
        val digitsNew = if (unit[0] == UnitType.PERCENT) listOf(0) else digits

        detailsAdapter.setItems(
            widgetMapper.buildActionSliders(
                actions,
                indicationList,
                ranges,
                unit,
                digits,
                digitsNew,
                initialValues,
                viewModel.state.value.interfaceType!!
            )
        )
    }
}
