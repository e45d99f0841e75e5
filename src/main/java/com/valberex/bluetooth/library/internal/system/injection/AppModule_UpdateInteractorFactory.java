/*
 * Supplies an UpdateInteractor by calling AppModule.updateInteractor, and construction only stores
 * the module.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UpdateInteractorFactory implements Factory<UpdateInteractor> {
    private final AppModule module;
    
    public AppModule_UpdateInteractorFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public UpdateInteractor get() {
        // Reaches the module method on each call with no caching here, so instance reuse is left
        // to AppModule.
        return updateInteractor(module);
    }
    
    public static AppModule_UpdateInteractorFactory create(AppModule module) {
        return new AppModule_UpdateInteractorFactory(module);
    }
    
    public static UpdateInteractor updateInteractor(AppModule instance) {
        // A null interactor from the module throws NullPointerException at this point.
        return Preconditions.checkNotNullFromProvides(instance.updateInteractor());
    }
}
