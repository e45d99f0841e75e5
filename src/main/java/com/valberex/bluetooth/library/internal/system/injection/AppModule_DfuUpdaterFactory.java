/*
 * Supplies a DfuUpdaterAccessImp, a concrete class, by calling AppModule.dfuUpdater with no
 * further inputs.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DfuUpdaterFactory implements Factory<DfuUpdaterAccessImp> {
    private final AppModule module;
    
    public AppModule_DfuUpdaterFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public DfuUpdaterAccessImp get() {
        return dfuUpdater(module);
    }
    
    public static AppModule_DfuUpdaterFactory create(AppModule module) {
        return new AppModule_DfuUpdaterFactory(module);
    }
    
    public static DfuUpdaterAccessImp dfuUpdater(AppModule instance) {
        // A null from the module method is rejected here with a NullPointerException rather than
        // returned.
        return Preconditions.checkNotNullFromProvides(instance.dfuUpdater());
    }
}
