/*
 * Supplies a ConnectRepository from AppModule.connectRepository, holding nothing but the module
 * reference.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectRepositoryFactory implements Factory<ConnectRepository> {
    private final AppModule module;
    
    public AppModule_ConnectRepositoryFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public ConnectRepository get() {
        // Runs the module method on every call, since this factory keeps no instance between
        // calls, and a null return throws NullPointerException in the static helper.
        return connectRepository(module);
    }
    
    public static AppModule_ConnectRepositoryFactory create(AppModule module) {
        return new AppModule_ConnectRepositoryFactory(module);
    }
    
    public static ConnectRepository connectRepository(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.connectRepository());
    }
}
