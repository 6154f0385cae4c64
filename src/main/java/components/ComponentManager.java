package components;

import android.app.Activity;

import injection.GeneratedComponentManager;

/**
 * Hands an activity its component: the application's one, which holds the app-wide singletons and
 * builds what each activity needs.
 */
public final class ComponentManager {
  private final Activity activity;
  private final ComponentHandle componentHandle = new ComponentHandle();

  public ComponentManager(Activity activity) {
    this.activity = activity;
  }

  public ComponentHandle getComponentHandle() {
    return componentHandle;
  }

  public Object getComponent() {
    return ((GeneratedComponentManager) activity.getApplication()).getGeneratedComponent();
  }

  public Object generatedComponent() {
    return getComponent();
  }
}
