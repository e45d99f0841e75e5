/*
 * Supplies a CMBTAccess by calling AppModule.cmbtAccess, which takes no inputs, and get() and the
 * static cmbtAccess helper go through the same null check.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmbtAccessFactory implements Factory<CMBTAccess> {
    private final AppModule module;
    
    public AppModule_CmbtAccessFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public CMBTAccess get() {
        return cmbtAccess(module);
    }
    
    public static AppModule_CmbtAccessFactory create(AppModule module) {
        return new AppModule_CmbtAccessFactory(module);
    }
    
    public static CMBTAccess cmbtAccess(AppModule instance) {
        // A null from the module method becomes a NullPointerException here rather than a null
        // result.
        return Preconditions.checkNotNullFromProvides(instance.cmbtAccess());
    }
}
