/*
 * Unwraps a Hilt component holder into the requested type, recursing through manager objects until
 * one is itself a generated component, and throws IllegalStateException for anything else.
 */
package app.di2;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ComponentResolver {
	public static Object resolveComponent(Object manager, Class componentClass) {
		if (manager instanceof GeneratedComponent) {
			return componentClass.cast(manager);
		}
		if (manager instanceof GeneratedComponentManager) {
			// A manager may return another manager, so this recursion unwraps nested holders.
			return resolveComponent(((GeneratedComponentManager) manager).generatedComponent(), componentClass);
		}
		throw new IllegalStateException(String.format("Given component holder %s does not implement %s or %s", manager.getClass(), GeneratedComponent.class, GeneratedComponentManager.class));
	}
}
