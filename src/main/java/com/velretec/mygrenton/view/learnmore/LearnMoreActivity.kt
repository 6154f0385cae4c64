package com.velretec.mygrenton.view.learnmore

import android.os.Bundle
import android.view.View
import app.databinding.LearnMoreBinding
import com.stepstone.stepper.StepperLayout
import onboarding.OnboardingPagerAdapter

/**
 * The learn-more pages (OnboardingPagerAdapter) in a stepper; the close button, back on the first
 * page and finish on the last one close the screen.
 */
class LearnMoreActivity : LearnMoreActivityBase(), StepperLayout.StepperListener {
    private lateinit var binding: LearnMoreBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LearnMoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ibClose.setOnClickListener { finish() }
        binding.slStepper.setAdapter(OnboardingPagerAdapter(supportFragmentManager, this))
        binding.slStepper.setListener(this)
    }

    override fun onCompleted(completeButton: View) = finish()

    override fun onReturn() = finish()
}
