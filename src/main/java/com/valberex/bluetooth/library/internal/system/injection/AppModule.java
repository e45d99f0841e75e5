/*
 * Dagger module that supplies the library's data-access objects, repositories, interactors and
 * Android services. Most providers build their object on the first request and keep it in a field,
 * so every later request gets the same instance until reset() clears those fields. Classes with
 * their own injected members are created through CreateAndInjectHelper with the component that
 * ComponentOwner returns, which lets them draw further dependencies from this same module. Context
 * and SdkConfig are scoped by Dagger's @Singleton instead, and ModuleCache and ConnectHelper are
 * built anew for each request.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.valberex.bluetooth.library.internal.SdkConfig;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.presentation.ConnectHelper;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.RegistryCache;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.ComponentOwner;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private final Context context;

    private final ComponentOwner componentOwner;
    /**
     * Lazily filled caches; a null field means the next call to its provider creates a new
     * instance.
     */
    private ConnectInteractor connectInteractor;
    private PropertyInteractor propertyInteractor;
    private ScanInteractor scanInteractor;
    private UpdateInteractor updateInteractor;
    private ConnectRepositoryImp connectRepository;
    private PropertyRepositoryImp propertyRepository;
    private ConfigRepositoryImp configRepository;
    private UpdateRepository updateRepository;
    private ScanRepository scanRepository;
    private DataToCloudInteractor dataToCloudInteractor;
    private DataToCloudRepositoryImp dataToCloudRepository;
    private ConfigApiAccessImp configApiAccessImp;
    private CMBTAccessImp cmbtAccess;
    private DfuUpdaterAccessImp dfuUpdater;
    private DataStoreAccessImp dataStore;
    private RegistryCache registryCache;
    private UpdateFileAccessImp downloader;
    private BluetoothManager bluetoothManager;
    private BTScannerAccessImp btScannerAccessImp;
    private StateManager stateManager;


    /**
     * The Context is kept for the module's whole life and is used by providesContext and
     * bluetoothManager. The owner is asked for its component each time an injected object is
     * created, not here.
     */
    public AppModule(Context context, ComponentOwner componentOwner) {
        this.context = context;
        this.componentOwner = componentOwner;
    }

    public void reset() {
        this.configApiAccessImp = null;
        this.cmbtAccess = null;
        this.dfuUpdater = null;
        this.downloader = null;
        this.registryCache = null;
        this.dataStore = null;
        this.connectRepository = null;
        this.propertyRepository = null;
        this.configRepository = null;
        this.scanRepository = null;
        this.updateRepository = null;
        this.connectInteractor = null;
        this.propertyInteractor = null;
        this.scanInteractor = null;
        this.updateInteractor = null;
        this.bluetoothManager = null;
        this.btScannerAccessImp = null;
        this.dataToCloudRepository = null;
        this.dataToCloudInteractor = null;
        this.stateManager = null;
    }

    @Provides
    @Singleton
    Context providesContext() {
        return context;
    }

    @Provides
    ConfigApiAccessImp configApiAccess() {
        if (configApiAccessImp==null){
            // The component is fetched at creation time, so after a reset the new object is
            // injected from whatever component the owner holds at that moment.
            configApiAccessImp = CreateAndInjectHelper.createAndInject(ConfigApiAccessImp.class, componentOwner.getAppComponent());
        }
        return configApiAccessImp;
    }

    @Provides
    CMBTAccess cmbtAccess() {
        if (cmbtAccess==null){
            cmbtAccess = CreateAndInjectHelper.createAndInject(CMBTAccessImp.class, componentOwner.getAppComponent());
        }
        return cmbtAccess;
    }

    @Provides
    DfuUpdaterAccessImp dfuUpdater() {
        if (dfuUpdater == null){
            dfuUpdater = CreateAndInjectHelper.createAndInject(DfuUpdaterAccessImp.class, componentOwner.getAppComponent());
        }
        return dfuUpdater;
    }

    @Provides
    StateManager stateManager() {
        if (stateManager == null){
            // Created with a plain constructor rather than through CreateAndInjectHelper.
            stateManager = new StateManager();
        }
        return stateManager;
    }

    @Provides
    UpdateFileAccessImp downloader() {
        if (downloader == null){
            downloader = new UpdateFileAccessImp();
        }
        return downloader;
    }

    @Provides
    RegistryCache registryCache() {
        if (registryCache == null){
            registryCache = new RegistryCache();
        }
        return registryCache;
    }

    @Provides
    DataStoreAccessImp dataStore(Context context) {
        if (dataStore == null){
            dataStore = new DataStoreAccessImp(context);
        }
        return dataStore;
    }

    @Provides
    ConnectRepository connectRepository() {
        if (connectRepository==null){
            connectRepository = CreateAndInjectHelper.createAndInject(ConnectRepositoryImp.class, componentOwner.getAppComponent());
        }
        return connectRepository;
    }

    @Provides
    PropertyRepository propertyRepository() {
        if (propertyRepository==null){
            propertyRepository = CreateAndInjectHelper.createAndInject(PropertyRepositoryImp.class, componentOwner.getAppComponent());
        }
        return propertyRepository;
    }

    @Provides
    ConfigRepository configRepository() {
        if (configRepository==null){
            configRepository = CreateAndInjectHelper.createAndInject(ConfigRepositoryImp.class, componentOwner.getAppComponent());
        }
        return configRepository;
    }

    @Provides
    ScanRepository scanRepository() {
        if (scanRepository==null){
            scanRepository = CreateAndInjectHelper.createAndInject(ScanRepository.class, componentOwner.getAppComponent());
        }
        return scanRepository;
    }

    @Provides
    UpdateRepository updateRepository() {
        if (updateRepository==null){
            updateRepository = CreateAndInjectHelper.createAndInject(UpdateRepository.class, componentOwner.getAppComponent());
        }
        return updateRepository;
    }

    @Provides
    ConnectInteractor connectInteractor() {
        if (connectInteractor==null){
            connectInteractor = CreateAndInjectHelper.createAndInject(ConnectInteractor.class, componentOwner.getAppComponent());
        }
        return connectInteractor;
    }

    @Provides
    PropertyInteractor propertyInteractor() {
        if (propertyInteractor==null){
            propertyInteractor = CreateAndInjectHelper.createAndInject(PropertyInteractor.class, componentOwner.getAppComponent());
        }
        return propertyInteractor;
    }

    @Provides
    ScanInteractor scanInteractor() {
        if (scanInteractor==null){
            scanInteractor = CreateAndInjectHelper.createAndInject(ScanInteractor.class, componentOwner.getAppComponent());
        }
        return scanInteractor;
    }

    @Provides
    UpdateInteractor updateInteractor() {
        if(updateInteractor ==null){
            updateInteractor = CreateAndInjectHelper.createAndInject(UpdateInteractor.class, componentOwner.getAppComponent());
        }
        return updateInteractor;
    }

    @Provides
    BluetoothManager bluetoothManager() {
        if(bluetoothManager ==null){
            // getSystemService can return null. A null result leaves the field null, so the lookup
            // repeats on the next call, and the Dagger factory rejects the null.
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        return bluetoothManager;
    }

    @Provides
    BTScannerAccess btScannerAccessImp(BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        if(btScannerAccessImp ==null){
            btScannerAccessImp = new BTScannerAccessImp(bluetoothManager, moduleCache);
        }
        return btScannerAccessImp;
    }

    @Provides
    DataToCloudRepository dataToCloudRepository() {
        if(dataToCloudRepository ==null){
             dataToCloudRepository = CreateAndInjectHelper.createAndInject(DataToCloudRepositoryImp.class, componentOwner.getAppComponent());
        }
        return dataToCloudRepository;
    }

    @Provides
    DataToCloudInteractor dataToCloudInteractor() {
        if(dataToCloudInteractor ==null){
            dataToCloudInteractor = CreateAndInjectHelper.createAndInject(DataToCloudInteractor.class, componentOwner.getAppComponent());
        }
        return dataToCloudInteractor;
    }

    @Provides
    ModuleCache provideModuleCache(DataStoreAccessImp dao){
        return new ModuleCache(dao);
    }

    @Provides
    @Singleton
    SdkConfig providesSdkConfig() {
        return new SdkConfig();
    }

    @Provides
    ConnectHelper connectHelper(ConnectInteractor connectInteractor, StateManager stateManager, UpdateInteractor updateInteractor, BTScannerAccess btScannerAccess, DataToCloudInteractor dataToCloudInteractor, ConfigRepository configRepository, ModuleCache moduleCache){
        return new ConnectHelper(connectInteractor, stateManager, updateInteractor, btScannerAccess, dataToCloudInteractor, configRepository, moduleCache);
    }

}
