/*
 * Supplies a PropertyRepository from AppModule.propertyRepository, either through get() or through
 * the static helper for callers that hold the module directly.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.PropertyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_PropertyRepositoryFactory implements Factory<PropertyRepository> {
    private final AppModule module;
    
    public AppModule_PropertyRepositoryFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public PropertyRepository get() {
        return propertyRepository(module);
    }
    
    public static AppModule_PropertyRepositoryFactory create(AppModule module) {
        return new AppModule_PropertyRepositoryFactory(module);
    }
    
    public static PropertyRepository propertyRepository(AppModule instance) {
        // A null from the module method becomes a NullPointerException here instead of a null
        // repository.
        return Preconditions.checkNotNullFromProvides(instance.propertyRepository());
    }
}
