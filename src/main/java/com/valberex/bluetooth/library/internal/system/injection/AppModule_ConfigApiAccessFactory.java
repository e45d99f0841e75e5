/*
 * Supplies a ConfigApiAccessImp, a concrete class rather than an interface, by calling
 * AppModule.configApiAccess with no further dependencies.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConfigApiAccessFactory implements Factory<ConfigApiAccessImp> {
    private final AppModule module;
    
    public AppModule_ConfigApiAccessFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public ConfigApiAccessImp get() {
        // Each call reaches the module method again, so whether the same instance comes back is
        // decided by AppModule, not by this factory.
        return configApiAccess(module);
    }
    
    public static AppModule_ConfigApiAccessFactory create(AppModule module) {
        return new AppModule_ConfigApiAccessFactory(module);
    }
    
    public static ConfigApiAccessImp configApiAccess(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.configApiAccess());
    }
}
