/*
 * Supplies a RegistryCache from AppModule.registryCache, using only the module instance.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.RegistryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_RegistryCacheFactory implements Factory<RegistryCache> {
    private final AppModule module;
    
    public AppModule_RegistryCacheFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public RegistryCache get() {
        // Each call reaches the module method afresh, and if it returns null the static helper
        // throws NullPointerException.
        return registryCache(module);
    }
    
    public static AppModule_RegistryCacheFactory create(AppModule module) {
        return new AppModule_RegistryCacheFactory(module);
    }
    
    public static RegistryCache registryCache(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.registryCache());
    }
}
