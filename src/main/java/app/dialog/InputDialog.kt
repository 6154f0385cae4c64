/*
 * A dialog with one text field and a positive and a negative button, used to collect a line of
 * text. The view binding is created in onCreate, so the button, title, suppression and text
 * methods work only once the dialog has been created or shown. Callers attach click handlers to
 * both buttons and read the entry with getInputText. The keyboard's Done key goes through
 * submitIfValid, which simulates a positive click only for non-empty input while suppression is
 * off. The keyboard opens with the dialog and is hidden on dismiss.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDialog
import app.databinding.TilDialogBinding
import com.velretec.mygrenton.R
import android.view.View

class InputDialog(context: Context) : AppCompatDialog(context) {
    private lateinit var binding: TilDialogBinding
    /**
     * When true, typing no longer toggles the positive button and the Done key never submits.
     */
    private var suppressButtonState = false
    private var limitInput = false
    private var maxLength: Int = 0

    /**
     * Triggers the positive button click if the input is valid.
     */
    private fun submitIfValid() {
        // Example: empty text with suppression off gives false, so Done does nothing.
        val validInput = !suppressButtonState && binding.editText.text!!.isNotEmpty()
        // The length check only applies while input limiting is on.
        val validLength = !limitInput || binding.editText.text!!.length <= maxLength
        if (validInput && validLength) {
            binding.btnPositive.performClick()
        }
    }

    /**
     * Adds a TextWatcher to the EditText.
     */
    private fun addTextWatcher() {
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (!suppressButtonState) {
                    // Keeps the positive button disabled while the field is empty, so a blank
                    // entry can't be submitted by tapping.
                    binding.btnPositive.isEnabled = s.isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (limitInput && (s?.length ?: -1) > maxLength) {
                    val limitedText = binding.editText.text?.subSequence(0, maxLength)?.toString() ?: ""
                    binding.editText.setText(limitedText)
                    binding.editText.setSelection(maxLength)
                }
            }
        })
    }

    fun setSuppressButtonState(suppress: Boolean) {
        suppressButtonState = suppress
        // The watcher is installed here, not in onCreate, so the button tracks the text only after
        // this has been called.
        addTextWatcher()
    }

    fun getInputText(): String {
        return binding.editText.text.toString()
    }

    fun setNegativeButton(textRes: Int, l: (View) -> Unit) {
        binding.btnNegative.text = context.getText(textRes)
        binding.btnNegative.setOnClickListener(l)
    }

    fun setPositiveButton(textRes: Int, l: (View) -> Unit) {
        binding.btnPositive.text = context.getText(textRes)
        binding.btnPositive.setOnClickListener(l)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.til_dialog)
        binding = TilDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Allow the dialog to take focus and interact with the soft keyboard
        window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                 WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        binding.editText.requestFocus()
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        setOnDismissListener {
            val imm =
                binding.editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard, which onCreate forces visible, whenever the dialog closes.
            imm.hideSoftInputFromWindow(binding.editText.windowToken, 0)
        }

        binding.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitIfValid()
                // Done is consumed even when the input is rejected, so the keyboard's default Done
                // handling does not run.
                true
            } else {
                false
            }
        }
    }

    override fun setTitle(titleId: Int) {
        // Writes to the layout's own title view rather than the window title, so it also needs
        // onCreate to have run.
        binding.title.setText(titleId)
    }
}
