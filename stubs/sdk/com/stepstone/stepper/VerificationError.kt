// Stand-in for material-stepper (com.stepstone.stepper:material-stepper), which no registry here
// serves (see stubs/README.md): only what the app calls. Why a step may not be left.
package com.stepstone.stepper

class VerificationError(val errorMessage: String)
