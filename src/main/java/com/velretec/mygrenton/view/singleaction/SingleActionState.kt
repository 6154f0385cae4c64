/*
 * Defines the states of the single-action screen, each carrying a renderer lambda that sets the
 * binding's text, result icon and view visibilities. SingleActionActivity invokes the renderer
 * through setState. Loading shows the progress bar and close button. Success shows the ok icon and
 * hides close and retry. Error shows a message resource together with retry and close.
 */
package com.velretec.mygrenton.view.singleaction

import android.view.View
import androidx.annotation.StringRes
import app.databinding.SingleActionBinding
import com.velretec.mygrenton.R

/** One time action states. */
sealed class SingleActionState(val renderer: (SingleActionBinding) -> Unit) {

    class LoadingState : SingleActionState({
        it.tvLoading.setText(R.string.tv_loading)
        it.resultIcon.visibility = View.INVISIBLE
        it.progressBar.visibility = View.VISIBLE
        it.retryBtn.visibility = View.INVISIBLE
        it.ibClose.visibility = View.VISIBLE
    })

    class SuccessState : SingleActionState({
        it.resultIcon.setImageResource(R.drawable.ic_ok)
        it.resultIcon.visibility = View.VISIBLE
        it.tvLoading.setText(R.string.single_action_activity_success)
        it.progressBar.visibility = View.INVISIBLE
        it.retryBtn.visibility = View.INVISIBLE
        it.ibClose.visibility = View.INVISIBLE
    })

    /**
     * messageRes defaults to the generic error text and is captured by the renderer lambda.
     */
    class ErrorState(@StringRes messageRes: Int = R.string.single_action_activity_error_generic) : SingleActionState({
        it.resultIcon.setImageResource(R.drawable.ic_error)
        it.resultIcon.visibility = View.VISIBLE
        it.tvLoading.setText(messageRes)
        it.progressBar.visibility = View.INVISIBLE
        it.retryBtn.visibility = View.VISIBLE
        it.ibClose.visibility = View.VISIBLE
    })
}
