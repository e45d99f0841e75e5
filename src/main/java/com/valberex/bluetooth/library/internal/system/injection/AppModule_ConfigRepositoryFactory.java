/*
 * Supplies a ConfigRepository from AppModule.configRepository, and because the factory holds only
 * the module, building it needs no other bindings.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConfigRepositoryFactory implements Factory<ConfigRepository> {
    private final AppModule module;
    
    public AppModule_ConfigRepositoryFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public ConfigRepository get() {
        return configRepository(module);
    }
    
    public static AppModule_ConfigRepositoryFactory create(AppModule module) {
        return new AppModule_ConfigRepositoryFactory(module);
    }
    
    public static ConfigRepository configRepository(AppModule instance) {
        // Rejects a null return with a NullPointerException, so get() either returns a repository
        // or throws.
        return Preconditions.checkNotNullFromProvides(instance.configRepository());
    }
}
