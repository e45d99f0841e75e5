/*
 * Supplies a ScanInteractor by calling AppModule.scanInteractor, with no dependencies beyond the
 * module.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ScanInteractorFactory implements Factory<ScanInteractor> {
    private final AppModule module;
    
    public AppModule_ScanInteractorFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public ScanInteractor get() {
        return scanInteractor(module);
    }
    
    public static AppModule_ScanInteractorFactory create(AppModule module) {
        return new AppModule_ScanInteractorFactory(module);
    }
    
    public static ScanInteractor scanInteractor(AppModule instance) {
        // Throws NullPointerException on a null module result, so both get() and this helper
        // return a usable interactor or fail.
        return Preconditions.checkNotNullFromProvides(instance.scanInteractor());
    }
}
