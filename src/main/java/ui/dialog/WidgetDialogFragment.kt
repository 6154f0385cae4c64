/*
 * A full-screen dialog that hands a widget's content and a click handler to a
 * WidgetSettingsAdapter. newInstance stores the widget id in the arguments and onCreate reads it
 * back. setupDialog reads the lateinit fields settingsAdapter, wwc and clickHandler, so all three
 * must be set before the dialog is built, or access throws.
 */
package ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velretec.mygrenton.R
import app.interfaces2.BaseDialogFragment
import app.databinding.WidgetSettingsFragmentBinding
import sl.WidgetSettingsAdapter
import app.model.WidgetContent

class WidgetDialogFragment : BaseDialogFragment() {
    private var widgetId: Long = 0
    private lateinit var binding: WidgetSettingsFragmentBinding
    private lateinit var wwc: WidgetContent
    private lateinit var clickHandler: (Any, Any, Any) -> Unit
    lateinit var settingsAdapter: WidgetSettingsAdapter

    companion object {
        /**
         * This lives in the companion, so one value is shared by every instance; each newInstance
         * call sets it to true.
         */
        private var fullScreenFlag = false

        fun newInstance(widgetId: Long): WidgetDialogFragment {
            setFullScreen(true)
            val fragment = WidgetDialogFragment()
            val args = Bundle()
            // Keeping the id in the arguments Bundle lets it survive when the framework recreates
            // the fragment.
            args.putLong("widgetId", widgetId)
            fragment.arguments = args
            return fragment
        }

        fun setFullScreen(isFullScreen: Boolean) {
            fullScreenFlag = isFullScreen
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        arguments?.let {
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
        // The adapter is attached to the list first and then bound to the content and handler.
        settingsAdapter.bind(wwc, clickHandler)
    }
}
