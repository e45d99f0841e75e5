/*
 * Supplies a DataToCloudInteractor by calling AppModule.dataToCloudInteractor with no arguments,
 * with get() delegating to the static helper so both paths share one null check.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DataToCloudInteractorFactory implements Factory<DataToCloudInteractor> {
    private final AppModule module;
    
    public AppModule_DataToCloudInteractorFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public DataToCloudInteractor get() {
        return dataToCloudInteractor(module);
    }
    
    public static AppModule_DataToCloudInteractorFactory create(AppModule module) {
        return new AppModule_DataToCloudInteractorFactory(module);
    }
    
    public static DataToCloudInteractor dataToCloudInteractor(AppModule instance) {
        // Throws NullPointerException when the module returns null, so get() either yields an
        // interactor or fails.
        return Preconditions.checkNotNullFromProvides(instance.dataToCloudInteractor());
    }
}
