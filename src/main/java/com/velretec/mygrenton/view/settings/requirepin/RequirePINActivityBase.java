package com.velretec.mygrenton.view.settings.requirepin;

import activity.ToolbarActivity;
import components.ComponentManager;
import injection.GeneratedComponentManager;

/**
 * Hilt-style base of RequirePINActivity: it has no injected fields, and its view models (its
 * fragment's too) are built by the application component, which this activity hands on.
 */
public abstract class RequirePINActivityBase extends ToolbarActivity implements GeneratedComponentManager {
  @Override
  public final Object getGeneratedComponent() {
    return new ComponentManager(this).generatedComponent();
  }
}
