/*
 * Instantiates a ViewModel class by reflection through its no-argument constructor, turning each
 * way that can fail here into a RuntimeException naming the class.
 */
package viewmodel

import androidx.lifecycle.ViewModel

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

internal object ViewModelCreator {

    internal fun createInstance(modelClass: Class<*>): ViewModel {
        val constructor: Constructor<out ViewModel>
        try {
            @Suppress("UNCHECKED_CAST")
            constructor = modelClass.getDeclaredConstructor() as Constructor<out ViewModel>
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }

        // getDeclaredConstructor also finds private and protected constructors, so visibility is
        // checked here.
        if (!Modifier.isPublic(constructor.modifiers))
            throw RuntimeException("Cannot create an instance of $modelClass")
        return try {
            // An exception thrown inside the constructor arrives as InvocationTargetException,
            // which is not caught here.
            constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
