package com.velretec.mygrenton.view.call

import injection.GeneratedComponentManager

/**
 * Hilt-style base of the call screen: its component is the application's, which builds its view
 * models.
 */
abstract class BaseActivity : base.BaseActivity(), GeneratedComponentManager {
    override fun getGeneratedComponent(): Any = (application as GeneratedComponentManager).generatedComponent
}
