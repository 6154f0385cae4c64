// Stand-in for material-stepper (com.stepstone.stepper:material-stepper), which no registry here
// serves (see stubs/README.md): only what the app calls. Hands the StepperLayout its steps, each a
// Fragment, and their buttons.
package com.stepstone.stepper.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.stepstone.stepper.Step
import com.stepstone.stepper.viewmodel.StepViewModel

abstract class AbstractFragmentStepAdapter(fm: FragmentManager, protected val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    abstract fun createStep(position: Int): Step

    open fun getViewModel(position: Int): StepViewModel = StepViewModel.Builder(context).create()

    override fun getItem(position: Int): Fragment = createStep(position) as Fragment
}
