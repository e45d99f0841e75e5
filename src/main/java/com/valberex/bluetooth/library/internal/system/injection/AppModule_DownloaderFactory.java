/*
 * Supplies an UpdateFileAccessImp, with the factory and helper named after the module method
 * downloader rather than after the type they return.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DownloaderFactory implements Factory<UpdateFileAccessImp> {
    private final AppModule module;
    
    public AppModule_DownloaderFactory(AppModule module) {
        this.module = module;
    }
    
    @Override
    public UpdateFileAccessImp get() {
        return downloader(module);
    }
    
    public static AppModule_DownloaderFactory create(AppModule module) {
        return new AppModule_DownloaderFactory(module);
    }
    
    public static UpdateFileAccessImp downloader(AppModule instance) {
        // Rejects a null return with NullPointerException, so get() never yields a null file
        // access.
        return Preconditions.checkNotNullFromProvides(instance.downloader());
    }
}
