/*
 * Builds an abstract dialog with a single text field whose input goes to a PinSetupViewModel, and
 * redraws the title, hint, button labels, message and field text from the model's state flow.
 * Every callback slot starts as a no-op, and callers replace slots through the setters. Button
 * clicks and the keyboard Done action run the stored callbacks. State flags decide when the dialog
 * dismisses itself or runs the result callback. Once the view exists, the model receives the
 * interface id from the fragment arguments.
 */
package app.verify

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.LockDialogBinding
import app.settings4.PinSetupViewModel
import kotlinx.coroutines.launch

abstract class BaseInputDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, so any use before the view is inflated throws.
     */
    private lateinit var binding: LockDialogBinding
    /**
     * Scoped to this fragment and created lazily on the first read of viewModel.
     */
    private val viewModelLazy = viewModels<PinSetupViewModel>()
    private var onDismissAction: () -> Unit = ::onDefaultDismiss
    private var onCancelAction: () -> Unit = ::onDefaultCancel
    private var onConfirmAction: () -> Unit = ::onDefaultConfirm
    private var onNegativeAction: () -> Unit = ::onDefaultNegative
    private var onResultAction: () -> Unit = ::onDefaultResult
    protected val viewModel get() = viewModelLazy.value
    protected val onCancel get() = onCancelAction
    protected val onResult get() = onResultAction

    private fun onDefaultCancel() = Unit
    private fun onDefaultDismiss() = Unit
    private fun onDefaultConfirm() = Unit
    private fun onCancelCleared() = Unit
    private fun onDismissCleared() = Unit
    private fun onDefaultResult() = Unit
    private fun onDefaultNegative() = Unit

    private fun focusInputAndShowKeyboard() {
        binding.etText.requestFocus()
        dialog?.window?.setSoftInputMode(
            android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
    }

    fun setOnCancel(listener: () -> Unit) {
        onCancelAction = listener
    }

    fun setOnConfirm(listener: () -> Unit) {
        onConfirmAction = listener
    }

    fun setOnNegative(listener: () -> Unit) {
        onNegativeAction = listener
    }

    fun setOnResult(listener: () -> Unit) {
        onResultAction = listener
    }

    fun setOnDismiss(listener: () -> Unit) {
        onDismissAction = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LockDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Swapping in no-ops before super tears down the dialog means a dismiss or cancel arriving
        // during or after teardown no longer runs the caller's listener.
        onDismissAction = ::onDismissCleared
        onCancelAction = ::onCancelCleared
        // Dropping the click listeners releases lambdas that capture this fragment.
        with(binding) {
            btnNegative.setOnClickListener(null)
            btnPositive.setOnClickListener(null)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches outside the dialog no longer cancel it, but the back key still reaches onCancel.
        dialog?.setCanceledOnTouchOutside(false)
        // The focused field plus SOFT_INPUT_STATE_VISIBLE opens the keyboard without a tap.
        focusInputAndShowKeyboard()
        binding.etText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) = Unit
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                sequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Every edit, including the programmatic setText below, is reported to the model.
                viewModel.onPinTextChanged(sequence)
            }

        })

        lifecycleScope.launch {
            viewModel.state.collect { state ->
                state.title?.let(binding.tvTitle::setText)
                state.hint?.let(binding.tilText::setHint)
                state.negativeActionName?.let(binding.btnNegative::setText)
                state.positiveActionName?.let(binding.btnPositive::setText)

                // A null message id clears the message to an empty string instead of keeping the
                // old text.
                state.messageResId.let {
                    if (it == null) binding.dialogMessage.text =
                        String() else binding.dialogMessage.setText(it)
                }

                state.messageColorResId?.let {
                    val color = ContextCompat.getColor(requireContext(), it)
                    binding.dialogMessage.setTextColor(color)
                }
                // A loading state closes the dialog, which runs the dismiss callback through
                // onDismiss.
                if (state.loading) dismiss()
                state.enteredPin?.let { pin ->
                    binding.etText.setText(pin)
                    // setText leaves the cursor at position 0, so it is moved after the last
                    // digit, for example to 4 for a four-digit pin.
                    binding.etText.setSelection(binding.etText.length())
                }

                // progressVisible is nullable, so only an explicit true runs the result callback,
                // and null runs nothing.
                if (state.progressVisible == true) onResult()
            }
        }


        binding.btnNegative.setOnClickListener { onConfirmAction() }
        binding.btnPositive.setOnClickListener { onNegativeAction() }
        // Done is routed through performClick so it follows the same path as tapping the positive
        // button, and returning true consumes the event.
        binding.etText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.btnPositive.performClick()
                true
            } else false
        }
        val interfaceId = arguments?.getString("interfaceId")
        // The dialog must be created with an "interfaceId" string argument, or the non-null
        // assertion throws here.
        viewModel.setExternalInterfaceId(interfaceId!!)
    }

    override fun onCancel(dialog: DialogInterface) {
        onCancelAction()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        onDismissAction()
        super.onDismiss(dialog)
    }

}
