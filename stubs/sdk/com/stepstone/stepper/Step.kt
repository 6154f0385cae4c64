// Stand-in for material-stepper (com.stepstone.stepper:material-stepper), which no registry here
// serves (see stubs/README.md): only what the app calls. One page of a StepperLayout.
package com.stepstone.stepper

interface Step {
    /** Null lets the stepper go on to the next step; an error keeps it on this one. */
    fun verifyStep(): VerificationError?

    fun onSelected()

    fun onError(error: VerificationError)
}
