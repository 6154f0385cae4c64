/*
 * A settings row from pref_edit_text with a material text field that shows the preference title
 * and reports each edit through textChangeListener. The setters store the hint, numeric mode,
 * maximum length and password mode, and onBindViewHolder applies them. The watcher and the length
 * filter it installs are kept in view tags, so a reused view is cleaned up before new ones are
 * added. In password mode a toggle icon switches between hidden and visible text and reports the
 * result through passwordToggleListener.
 */
package com.velretec.mygrenton.view.settings.preference

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.core.dpToPx
import com.velretec.mygrenton.R

class EditTextPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    private var hint: String = ""

    /**
     * Right padding captured from the first bound field. It is restored whenever the toggle is
     * off.
     */
    private var defaultPaddingRight: Int? = null
    private var numeric: Boolean = false
    private var maxLength: Int? = null
    private var passwordToggleEnabled: Boolean = false

    /**
     * Public so callers can replace them directly, and both defaults do nothing.
     */
    var textChangeListener: (String) -> Unit = { this.onTextEntered(it) }
    var passwordToggleListener: (Boolean) -> Unit = { this.onPasswordToggled(it) }

    init {
        layoutResource = R.layout.pref_edit_text
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val textInputLayout = holder.findViewById(R.id.edit_text_layout) as TextInputLayout
        textInputLayout.hint = hint

        val textInput = holder.findViewById(R.id.edit_text) as TextInputEditText
        // Before the title is written into the field, the watcher stored in the tag by the last
        // bind is removed. Refilling the field therefore does not fire textChangeListener, and a
        // reused view never holds two watchers.
        val passwordToggle = holder.findViewById(R.id.password_toggle) as ImageView
        (textInput.getTag(R.id.edit_text) as? TextWatcher)?.let { textInput.removeTextChangedListener(it) }
        // The field is refilled from the title on every bind.
        textInput.setText(this.title)

        if (defaultPaddingRight == null) {
            defaultPaddingRight = textInput.paddingRight
        }

        // For example, numeric with the toggle on gives TYPE_CLASS_NUMBER or
        // TYPE_TEXT_VARIATION_PASSWORD. The toggle compares against the bare class to tell hidden
        // text from visible text.
        val baseInputType = if (numeric) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT

        if (passwordToggleEnabled) {
            passwordToggle.visibility = View.VISIBLE
            textInput.inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD or baseInputType // use of bit or operator
            // While the toggle is shown, the text's right padding is 34 dp instead of the captured
            // default.
            val padding = dpToPx(34, context)
            textInput.setPadding(
                textInput.paddingLeft,
                textInput.paddingTop,
                padding,
                textInput.paddingBottom
            )
        } else {
            passwordToggle.visibility = View.GONE
            textInput.inputType = baseInputType
            // defaultPaddingRight was captured above on this bind or an earlier one, so the !!
            // cannot fail here.
            textInput.setPadding(
                textInput.paddingLeft,
                textInput.paddingTop,
                this.defaultPaddingRight!!,
                textInput.paddingBottom
            )
        }

        // Only the length filter this preference added last time is removed, compared by identity,
        // so other filters stay. With a null maxLength no filter is added and the tag becomes
        // null.
        val oldLengthFilter = textInput.getTag(R.id.edit_text_layout)
        textInput.filters = textInput.filters.filter { it !== oldLengthFilter }.toTypedArray()
        val lengthFilter = maxLength?.let { InputFilter.LengthFilter(it) }
        if (lengthFilter != null) {
            textInput.filters += lengthFilter
        }
        textInput.setTag(R.id.edit_text_layout, lengthFilter)

        passwordToggle.setOnClickListener {
            this.togglePasswordVisibility(
                textInput,
                passwordToggle
            )
        }
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A null sequence is reported as an empty string.
                textChangeListener(s?.toString() ?: "")
            }
        }
        textInput.addTextChangedListener(textWatcher)
        textInput.setTag(R.id.edit_text, textWatcher)
    }

    fun setHint(value: String) {
        this.hint = value
    }

    fun setNumeric(value: Boolean) {
        this.numeric = value
    }

    fun setMaxLength(value: Int?) {
        this.maxLength = value
    }

    fun setPasswordToggleEnabled(value: Boolean) {
        this.passwordToggleEnabled = value
    }

    private fun onTextEntered(value: String) {

    }

    private fun onPasswordToggled(value: Boolean) {

    }

    /**
     * The state is read from inputType. The plain base class (number or text) means the text is
     * visible, so the field switches to hidden and reports false. Any other type becomes the plain
     * visible base class and reports true.
     */
    private fun togglePasswordVisibility(editText: TextInputEditText, toggle: ImageView) {
        val baseInputType = if (numeric) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
        if (editText.inputType == baseInputType) {
            toggle.setImageResource(R.drawable.ic_eye)
            editText.inputType =
                baseInputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordToggleListener(false)
        } else {
            toggle.setImageResource(R.drawable.ic_eye_slash)
            editText.inputType = baseInputType
            passwordToggleListener(true)
        }
        // Puts the cursor after the last character once the type has changed.
        editText.setSelection(editText.length())
    }
}
