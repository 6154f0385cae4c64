package injection;

/**
 * What the activity bases and the Application implement: the component that injects them. It is
 * Hilt's GeneratedComponentManager under the name the bases call, so that Hilt's EntryPoints and
 * EntryPointAccessors find the component too.
 */
public interface GeneratedComponentManager extends dagger.hilt.internal.GeneratedComponentManager<Object> {
  Object getGeneratedComponent();

  @Override
  default Object generatedComponent() {
    return getGeneratedComponent();
  }
}
