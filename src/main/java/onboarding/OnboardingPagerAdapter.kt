/*
 * Supplies five onboarding slides to a stepper widget: createStep builds a new intro fragment for
 * a position, getViewModel sets up the back and next buttons for that position, and getCount
 * reports how many pages exist. The count comes from a companion list of lazy pages, so that list
 * and the positions createStep accepts must stay the same length.
 */
package onboarding

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.intro.IntroFragment
import com.velretec.mygrenton.R
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class OnboardingPagerAdapter(
    fm: FragmentManager,
    context: Context,
) : AbstractFragmentStepAdapter(fm, context) {

    /**
     * Each request builds a new slide, so no fragment instance is shared between adapter instances.
     */
    override fun createStep(position: Int): Step = when (position) {
        // Positions map one to one onto the five page factories.
        0 -> createPage1()
        1 -> createPage2()
        2 -> createPage3()
        3 -> createPage4()
        // Only the last slide hides its buttons; any position outside 0 to 4 throws below.
        4 -> createPage5()
        else -> throw IndexOutOfBoundsException(position.toString())
    }

    /**
     * The back label is blank, so only its arrow icon shows.
     */
    override fun getViewModel(position: Int): StepViewModel {
        val builder = StepViewModel.Builder(this.context)
            .setNextButtonEndDrawableResId(R.drawable.ic_arrow_forward)
            .setBackButtonStartDrawableResId(R.drawable.ic_arrow_back)
            .setBackButtonLabel("")

        // Only the final position, 4 with five pages, gets the finish label; earlier slides get an
        // empty end label beside the forward arrow.
        if (position == getCount() - 1) {
            builder.setEndButtonLabel(R.string.btn_finish)
        } else {
            builder.setEndButtonLabel("")
        }
        return builder.create()
    }

    /**
     * Taking the size of the lazy list does not create any fragment, because no entry's value is
     * read.
     */
    override fun getCount() = pages.size

    companion object {
        private val pages: List<Lazy<Step>> = listOf(
            lazy { createPage1() },
            lazy { createPage2() },
            lazy { createPage3() },
            lazy { createPage4() },
            lazy { createPage5() }
        )

        private fun createPage1() = IntroFragment.newInstance(
            res = R.drawable.ic_learn_more_1,
            title = R.string.tv_learn_more_title_1,
            description = R.string.tv_learn_more_description_1
        )

        private fun createPage2() = IntroFragment.newInstance(
            res = R.drawable.ic_learn_more_2,
            title = R.string.tv_learn_more_title_2,
            description = R.string.tv_learn_more_description_2
        )

        private fun createPage3() = IntroFragment.newInstance(
            res = R.drawable.ic_learn_more_3,
            title = R.string.tv_learn_more_title_3,
            description = R.string.tv_learn_more_description_3
        )

        private fun createPage4() = IntroFragment.newInstance(
            res = R.drawable.ic_learn_more_4,
            title = R.string.tv_learn_more_title_4,
            description = R.string.tv_learn_more_description_4
        )

        private fun createPage5() = IntroFragment.newInstance(
            res = R.drawable.ic_learn_more_5,
            title = R.string.tv_learn_more_title_5,
            description = R.string.tv_learn_more_description_5,
            hideButtons = true
        )
    }
}
