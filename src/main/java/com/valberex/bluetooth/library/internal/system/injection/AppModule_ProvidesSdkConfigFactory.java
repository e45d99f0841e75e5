/*
 * Supplies the SdkConfig by calling AppModule.providesSdkConfig, returning the module's value
 * unchanged.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.SdkConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesSdkConfigFactory implements Factory<SdkConfig> {
    private final AppModule module;
    
    public AppModule_ProvidesSdkConfigFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public SdkConfig get() {
        return providesSdkConfig(module);
    }
    
    public static AppModule_ProvidesSdkConfigFactory create(AppModule module) {
        return new AppModule_ProvidesSdkConfigFactory(module);
    }
    
    public static SdkConfig providesSdkConfig(AppModule instance) {
        // A null configuration from the module method causes a NullPointerException here, so get()
        // never returns null.
        return Preconditions.checkNotNullFromProvides(instance.providesSdkConfig());
    }
}
