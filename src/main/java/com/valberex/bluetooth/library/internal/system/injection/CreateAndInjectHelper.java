/*
 * Builds an object reflectively through its no-arg constructor and, when the object implements
 * Injectable, hands it the AppComponent so it can inject itself.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.Injectable;

/**
 * Creates a class through its no-arg constructor and, if it is Injectable, injects it.
 */
public final class CreateAndInjectHelper {

    private CreateAndInjectHelper() {
    }

    /**
     * The unchecked cast requires every Injectable created here to take AppComponent as its type
     * argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createAndInject(Class<T> clazz, AppComponent component) {
        T instance;
        try {
            // getDeclaredConstructor also finds a non-public no-arg constructor, but newInstance
            // fails on an inaccessible one, and a class without one throws NoSuchMethodException.
            instance = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Every reflection failure, including an exception thrown by the constructor itself,
            // is rethrown unchecked with the class name and the original as its cause.
            throw new RuntimeException("Could not create " + clazz.getName(), e);
        }
        // An object that does not implement Injectable is returned uninjected, without error.
        if (instance instanceof Injectable) {
            ((Injectable<AppComponent>) instance).inject(component);
        }
        return instance;
    }
}
