/*
 * Supplies a DataStoreAccessImp by taking an Android Context from its provider and passing it to
 * AppModule.dataStore.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_DataStoreFactory implements Factory<DataStoreAccessImp> {
    private final AppModule module;
    
    /**
     * Resolved only inside get(), so the Context is asked for again each time a DataStoreAccessImp
     * is requested.
     */
    private final Provider<Context> contextProvider;
    
    public AppModule_DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public DataStoreAccessImp get() {
        return dataStore(module, contextProvider.get());
    }
    
    public static AppModule_DataStoreFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_DataStoreFactory(module, contextProvider);
    }
    
    public static DataStoreAccessImp dataStore(AppModule instance, Context context) {
        // The Context is passed straight through to the module, and a null from the module method
        // throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.dataStore(context));
    }
}
