/*
 * Supplies a ModuleCache by resolving a DataStoreAccessImp from daoProvider and passing it to
 * AppModule.provideModuleCache.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideModuleCacheFactory implements Factory<ModuleCache> {
    private final AppModule module;
    
    /**
     * Not resolved until get() runs, so building this factory does not create the data store
     * access.
     */
    private final Provider<DataStoreAccessImp> daoProvider;
    
    public AppModule_ProvideModuleCacheFactory(AppModule module, Provider<DataStoreAccessImp> daoProvider) {
        this.module = module;
        this.daoProvider = daoProvider;
    }
    
    @Override
    public ModuleCache get() {
        // The data store access is fetched first and then handed to the module method, so a
        // failure in daoProvider means the module method is never called.
        return provideModuleCache(module, daoProvider.get());
    }
    
    public static AppModule_ProvideModuleCacheFactory create(AppModule module, Provider<DataStoreAccessImp> daoProvider) {
        return new AppModule_ProvideModuleCacheFactory(module, daoProvider);
    }
    
    public static ModuleCache provideModuleCache(AppModule instance, DataStoreAccessImp dao) {
        // A null cache returned by the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.provideModuleCache(dao));
    }
}
