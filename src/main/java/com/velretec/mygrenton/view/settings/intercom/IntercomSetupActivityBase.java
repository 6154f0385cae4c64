package com.velretec.mygrenton.view.settings.intercom;

import activity.ToolbarActivity;
import injection.GeneratedComponentManager;

/**
 * Hilt-style base of IntercomSetupActivity: its component is the application's, which builds the
 * view models of the screen that its fragment shows.
 */
public abstract class IntercomSetupActivityBase extends ToolbarActivity implements GeneratedComponentManager {
  @Override
  public Object getGeneratedComponent() {
    return ((GeneratedComponentManager) getApplication()).getGeneratedComponent();
  }
}
