/*
 * Supplies a BTScannerAccess by resolving a BluetoothManager and a ModuleCache from their
 * providers and passing both to AppModule.btScannerAccessImp. The instance path through get() and
 * the static create and btScannerAccessImp entry points all end in that same module call, so every
 * route applies the same non-null check.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_BtScannerAccessImpFactory implements Factory<BTScannerAccess> {
    private final AppModule module;
    
    private final Provider<BluetoothManager> bluetoothManagerProvider;
    
    private final Provider<ModuleCache> moduleCacheProvider;
    
    public AppModule_BtScannerAccessImpFactory(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider) {
        this.module = module;
        this.bluetoothManagerProvider = bluetoothManagerProvider;
        this.moduleCacheProvider = moduleCacheProvider;
    }
    
    @Override
    public BTScannerAccess get() {
        // Both providers are asked on every call, left to right, before the module method runs,
        // and nothing is cached here, so each call yields whatever the module builds from those
        // two values.
        return btScannerAccessImp(module, bluetoothManagerProvider.get(), moduleCacheProvider.get());
    }
    
    public static AppModule_BtScannerAccessImpFactory create(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider) {
        return new AppModule_BtScannerAccessImpFactory(module, bluetoothManagerProvider, moduleCacheProvider);
    }
    
    public static BTScannerAccess btScannerAccessImp(AppModule instance, BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        // Throws NullPointerException if the module method returns null, so a caller never
        // receives a null scanner access.
        return Preconditions.checkNotNullFromProvides(instance.btScannerAccessImp(bluetoothManager, moduleCache));
    }
}
