/*
 * Supplies a ScanRepository from AppModule.scanRepository, and the factory stores only the module
 * reference.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.ScanRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ScanRepositoryFactory implements Factory<ScanRepository> {
    private final AppModule module;
    
    public AppModule_ScanRepositoryFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public ScanRepository get() {
        // Asks the module on every call without keeping the result, so this factory adds no
        // caching; a null result throws NullPointerException.
        return scanRepository(module);
    }
    
    public static AppModule_ScanRepositoryFactory create(AppModule module) {
        return new AppModule_ScanRepositoryFactory(module);
    }
    
    public static ScanRepository scanRepository(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.scanRepository());
    }
}
