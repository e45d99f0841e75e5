/*
 * Supplies an Android Context by calling AppModule.providesContext, needing nothing but the
 * module.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesContextFactory implements Factory<Context> {
    private final AppModule module;
    
    public AppModule_ProvidesContextFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public Context get() {
        return providesContext(module);
    }
    
    public static AppModule_ProvidesContextFactory create(AppModule module) {
        return new AppModule_ProvidesContextFactory(module);
    }
    
    public static Context providesContext(AppModule instance) {
        // Throws NullPointerException if the module method returns null, rather than handing out a
        // null Context.
        return Preconditions.checkNotNullFromProvides(instance.providesContext());
    }
}
