/*
 * Supplies a PropertyInteractor by calling AppModule.propertyInteractor, and depends only on the
 * module instance passed at construction.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_PropertyInteractorFactory implements Factory<PropertyInteractor> {
    private final AppModule module;
    
    public AppModule_PropertyInteractorFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public PropertyInteractor get() {
        // Each call asks the module again, so this factory adds no caching of its own.
        return propertyInteractor(module);
    }
    
    public static AppModule_PropertyInteractorFactory create(AppModule module) {
        return new AppModule_PropertyInteractorFactory(module);
    }
    
    public static PropertyInteractor propertyInteractor(AppModule instance) {
        // A null interactor from the module becomes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.propertyInteractor());
    }
}
