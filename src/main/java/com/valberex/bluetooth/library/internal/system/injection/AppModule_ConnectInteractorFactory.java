/*
 * Supplies a ConnectInteractor by calling AppModule.connectInteractor, and since it needs no other
 * dependencies the factory is built from the module alone.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectInteractorFactory implements Factory<ConnectInteractor> {
    private final AppModule module;
    
    public AppModule_ConnectInteractorFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public ConnectInteractor get() {
        return connectInteractor(module);
    }
    
    public static AppModule_ConnectInteractorFactory create(AppModule module) {
        return new AppModule_ConnectInteractorFactory(module);
    }
    
    public static ConnectInteractor connectInteractor(AppModule instance) {
        // A null result from the module is turned into a NullPointerException at this point, so
        // neither get() nor this helper ever hands out null.
        return Preconditions.checkNotNullFromProvides(instance.connectInteractor());
    }
}
