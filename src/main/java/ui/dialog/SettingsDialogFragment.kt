/*
 * A full-screen dialog that lists settings for one widget. onCreate applies the style and reads
 * the widget id from the arguments. setupDialog then inflates the layout, stretches the window,
 * sets the toolbar, fills the adapter and starts listening for state events. Both buildItems and
 * subscribeEvents read settingsAdapter, so it must be assigned before the dialog is set up. State
 * update events push the favorite flag into the adapter on the main thread.
 */
package ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import events.EventBus
import events.RxEvent
import com.velretec.mygrenton.R
import app.interfaces2.BaseDialogFragment
import app.databinding.WidgetSettingsFragmentBinding
import logging.Logger
import sl.SettingsAdapter
import model.FavoriteItem
import app.model.WidgetContent
import app.widget4.WidgetType2

class SettingsDialogFragment : BaseDialogFragment() {
    private var widgetId: Long = 0
    private lateinit var binding: WidgetSettingsFragmentBinding
    private lateinit var wwc: WidgetContent
    private lateinit var toolbar: Toolbar
    private var isFavorite: Boolean = false
    private lateinit var favoriteClick: (Long, Boolean) -> Unit
    lateinit var settingsAdapter: SettingsAdapter

    companion object

    /**
     * Uses the localized settings string and falls back to the widget title only when that
     * resource is empty. A null title then gives an empty string.
     */
    private fun getTitleText(): String {
        var text = requireContext().getString(R.string.settings_text)
        if (text.isEmpty()) {
            text = wwc.widget.title.orEmpty()
        }
        return text
    }

    /**
     * A HEADER widget gets an empty list. Any other type gets a single FavoriteItem carrying the
     * widget id, the click callback and the current favorite flag. The list replaces the adapter's
     * items.
     */
    private fun buildItems() {
        val list = mutableListOf<Any>()

        when (wwc.widget.type) {
            WidgetType2.HEADER -> {}
            else -> list += FavoriteItem(wwc.widget.id, favoriteClick, isFavorite)
        }
        settingsAdapter.items = list
    }

    private fun subscribeEvents() {
        // The result is applied on the main thread because it updates the adapter.
        // distinctUntilChanged skips an event equal to the one before it. An error is logged and
        // ends this subscription.
        EventBus.eventsOfType(RxEvent.StateUpdateEvent::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe({
                settingsAdapter.updateFavorStatus(it.isFavorite)
            }, {
                Logger.log(it)
            })
            .also(disposables::add)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        arguments?.let {
            // When there are no arguments, or the key is absent, widgetId stays 0.
            widgetId = it.getLong("widgetId")
        }
    }

    override fun setupDialog(
        dialog: Dialog,
        style: Int,
    ) {
        binding = WidgetSettingsFragmentBinding.inflate(LayoutInflater.from(context), null, false)
        dialog.setContentView(binding.root)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.container.adapter = settingsAdapter
        toolbar = binding.appBar.toolbar
        toolbar.title = getTitleText()
        // The toolbar's navigation button cancels the dialog rather than dismissing it.
        toolbar.setNavigationOnClickListener {
            dialog.cancel()
        }
        binding.container.adapter = settingsAdapter
        // Items are built before subscribing, so incoming favorite updates land on items that
        // already exist.
        buildItems()
        subscribeEvents()
    }
}
