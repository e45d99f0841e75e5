/*
 * Supplies a StateManager by calling AppModule.stateManager, needing nothing but the module.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.presentation.StateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_StateManagerFactory implements Factory<StateManager> {
    private final AppModule module;
    
    public AppModule_StateManagerFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public StateManager get() {
        return stateManager(module);
    }
    
    public static AppModule_StateManagerFactory create(AppModule module) {
        return new AppModule_StateManagerFactory(module);
    }
    
    public static StateManager stateManager(AppModule instance) {
        // Rejects a null StateManager from the module with a NullPointerException instead of
        // returning it.
        return Preconditions.checkNotNullFromProvides(instance.stateManager());
    }
}
