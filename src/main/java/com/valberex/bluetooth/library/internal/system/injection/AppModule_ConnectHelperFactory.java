/*
 * Builds a ConnectHelper from seven collaborators: a ConnectInteractor, StateManager,
 * UpdateInteractor, BTScannerAccess, DataToCloudInteractor, ConfigRepository and ModuleCache. Each
 * collaborator arrives as a Provider and is resolved only when get() runs, after which all seven
 * are handed together to AppModule.connectHelper. The static connectHelper method lets a caller
 * that already holds the seven objects skip the providers while still getting the same non-null
 * check on the result.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.presentation.ConnectHelper;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ConnectHelperFactory implements Factory<ConnectHelper> {
    private final AppModule module;
    
    private final Provider<ConnectInteractor> connectInteractorProvider;
    
    private final Provider<StateManager> stateManagerProvider;
    
    private final Provider<UpdateInteractor> updateInteractorProvider;
    
    private final Provider<BTScannerAccess> btScannerAccessProvider;
    
    private final Provider<DataToCloudInteractor> dataToCloudInteractorProvider;
    
    private final Provider<ConfigRepository> configRepositoryProvider;
    
    private final Provider<ModuleCache> moduleCacheProvider;
    
    /**
     * Stores the providers without calling them, so building this factory creates none of the
     * seven collaborators.
     */
    public AppModule_ConnectHelperFactory(AppModule module, Provider<ConnectInteractor> connectInteractorProvider, Provider<StateManager> stateManagerProvider, Provider<UpdateInteractor> updateInteractorProvider, Provider<BTScannerAccess> btScannerAccessProvider, Provider<DataToCloudInteractor> dataToCloudInteractorProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<ModuleCache> moduleCacheProvider) {
        this.module = module;
        this.connectInteractorProvider = connectInteractorProvider;
        this.stateManagerProvider = stateManagerProvider;
        this.updateInteractorProvider = updateInteractorProvider;
        this.btScannerAccessProvider = btScannerAccessProvider;
        this.dataToCloudInteractorProvider = dataToCloudInteractorProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.moduleCacheProvider = moduleCacheProvider;
    }
    
    @Override
    public ConnectHelper get() {
        // Resolves the providers left to right in Java argument order, connectInteractor first and
        // moduleCache last, so an exception from an earlier provider stops the later ones from
        // being asked, and the module method runs only after all seven have returned.
        return connectHelper(module, connectInteractorProvider.get(), stateManagerProvider.get(), updateInteractorProvider.get(), btScannerAccessProvider.get(), dataToCloudInteractorProvider.get(), configRepositoryProvider.get(), moduleCacheProvider.get());
    }
    
    public static AppModule_ConnectHelperFactory create(AppModule module, Provider<ConnectInteractor> connectInteractorProvider, Provider<StateManager> stateManagerProvider, Provider<UpdateInteractor> updateInteractorProvider, Provider<BTScannerAccess> btScannerAccessProvider, Provider<DataToCloudInteractor> dataToCloudInteractorProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<ModuleCache> moduleCacheProvider) {
        return new AppModule_ConnectHelperFactory(module, connectInteractorProvider, stateManagerProvider, updateInteractorProvider, btScannerAccessProvider, dataToCloudInteractorProvider, configRepositoryProvider, moduleCacheProvider);
    }
    
    /**
     * Usable without a factory instance; the parameters named scannerProxy and mModuleCache carry
     * the scanner access and module cache in the same positions the module method expects.
     */
    public static ConnectHelper connectHelper(AppModule instance, ConnectInteractor connectInteractor, StateManager stateManager, UpdateInteractor updateInteractor, BTScannerAccess scannerProxy, DataToCloudInteractor dataToCloudInteractor, ConfigRepository configRepository, ModuleCache mModuleCache) {
        // If AppModule.connectHelper returns null this throws NullPointerException instead of
        // passing null on to the caller.
        return Preconditions.checkNotNullFromProvides(instance.connectHelper(connectInteractor, stateManager, updateInteractor, scannerProxy, dataToCloudInteractor, configRepository, mModuleCache));
    }
}
