/*
 * A ViewModel that only stores a ConnectionHolder and an ObjectRepository, declaring no body.
 */
package app.information

import androidx.lifecycle.ViewModel
import app.connection3.ConnectionHolder
import ui2.ObjectRepository

internal class InformationViewModel(
    private val informationCollectorUC: ConnectionHolder,
    private val uiRepository: ObjectRepository
) : ViewModel()
