/*
 * Shows one step of an intro stepper, with an image, a title and a description taken from fragment
 * arguments. On the final step it adds a button that opens a website and closes the activity. The
 * companion factories pack the four values into a Bundle, onCreate unpacks them, and onViewCreated
 * binds them to the inflated layout, so the fragment must be built through those factories.
 */
package app.intro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.FragmentLearnMoreStepBinding
import com.jakewharton.rxbinding2.view.RxView
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError
import io.reactivex.rxkotlin.plusAssign

class IntroFragment : BaseIntroFragment(), Step {

    /**
     * Always returns null, so the stepper never blocks moving on from this step.
     */
    override fun verifyStep(): VerificationError? = null
    private lateinit var binding: FragmentLearnMoreStepBinding
    private var imageResId: Int? = null
    private var titleResId: Int? = null
    private var textResId: Int? = null
    private var isFinal: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the resource ids stay null, and the non-null assertions in
        // onViewCreated then throw.
        arguments?.let {
            imageResId = it.getInt("imageResId")
            titleResId = it.getInt("titleResId")
            textResId = it.getInt("textResId")
            isFinal = it.getBoolean("isFinal")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLearnMoreStepBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivImage.setImageResource(imageResId!!)
        binding.tvTitle.setText(titleResId!!)
        binding.tvDescription.setText(textResId!!)

        if (isFinal) {
            // The click subscription is added to disposableBag(), and the button is made visible
            // only on the final step.
            disposableBag() += RxView.clicks(binding.btnGoToVelretec).subscribe { openWebsiteAndFinish() }
            binding.btnGoToVelretec.visibility = View.VISIBLE
        }
    }

    override fun release() {
    }

    private fun openWebsiteAndFinish() {
        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://smarthome.example")))
        activity?.finish()
    }

    companion object {

        /**
         * The fourth argument is passed on as isFinal, so true marks the final step and shows the
         * website button.
         */
        fun newInstance(res: Int, title: Int, description: Int, hideButtons: Boolean = false): IntroFragment {
            return newInstanceWithFinal(res, title, description, hideButtons)
        }

        fun newInstanceWithFinal(
            imageResId: Int,
            titleResId: Int,
            textResId: Int,
            isFinal: Boolean
        ): IntroFragment {
            val fragment = IntroFragment()
            val args = Bundle()
            args.putInt("imageResId", imageResId)
            args.putInt("titleResId", titleResId)
            args.putInt("textResId", textResId)
            args.putBoolean("isFinal", isFinal)
            fragment.arguments = args
            return fragment
        }
    }
}
