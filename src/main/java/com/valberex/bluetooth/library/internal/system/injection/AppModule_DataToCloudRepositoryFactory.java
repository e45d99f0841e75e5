/*
 * Supplies a DataToCloudRepository from AppModule.dataToCloudRepository, and construction only
 * stores the module without building any repository.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DataToCloudRepositoryFactory implements Factory<DataToCloudRepository> {
    private final AppModule module;
    
    public AppModule_DataToCloudRepositoryFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public DataToCloudRepository get() {
        // The repository is obtained on demand here, once per call, because this factory holds no
        // cached instance; a null from the module throws NullPointerException.
        return dataToCloudRepository(module);
    }
    
    public static AppModule_DataToCloudRepositoryFactory create(AppModule module) {
        return new AppModule_DataToCloudRepositoryFactory(module);
    }
    
    public static DataToCloudRepository dataToCloudRepository(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.dataToCloudRepository());
    }
}
