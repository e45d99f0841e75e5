/*
 * Wires the SDK's objects together with Dagger: Builder collects the one required AppModule, and
 * build() returns an AppComponentImpl that fills in the fields of SDK objects passed to its inject
 * overloads. Each inject overload hands off to a private helper, which asks AppModule for each
 * dependency and sets it through that class's MembersInjector. Context and SdkConfig are the only
 * bindings wrapped in DoubleCheck providers, so each component keeps one instance of each. Every
 * other dependency is requested from the module again on each use. Callers build the component
 * first and then pass objects that already exist to inject; the objects being filled are never
 * constructed here.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.library.CMBTFactoryImp;
import com.valberex.bluetooth.library.CMBTFactoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.SdkConfig;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.CMBTModuleServiceImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTModuleServiceImp_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.ConnectHelper;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.ScanRepository_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no state, and the private constructor leaves builder() as the only way to obtain a
 * component.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {}

  /**
   * Returns a new Builder on each call, so two components share an AppModule only if the caller
   * passes the same one to both.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until appModule(...) is called, and build() will not proceed while it is null.
     */
    private AppModule appModule;

    private Builder() {}

    /**
     * checkNotNull throws NullPointerException on a null module straight away; returning this lets
     * calls chain, and calling again replaces the earlier module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming AppModule if appModule(...) was
     * never called. Otherwise each build() call creates a separate component with its own cached
     * Context and SdkConfig.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * The module reference is fixed at construction, and every private helper below reads it to
   * reach the module's factory methods.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppModule appModule;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Set in initialize(). DoubleCheck calls the module's context factory on the first get() and
     * returns that same Context on every later get(), from any thread.
     */
    private Provider<Context> providesContextProvider;

    /**
     * Caches SdkConfig the same way: created lazily on first get(), then one instance for the life
     * of this component.
     */
    private Provider<SdkConfig> providesSdkConfigProvider;

    /**
     * initialize() must run before any inject call, because the helpers dereference both providers
     * and would throw NullPointerException while they are still null.
     */
    private AppComponentImpl(AppModule appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);
    }

    /**
     * Asks the module for a data store on every call, passing the cached Context; the result is
     * not kept here.
     */
    private DataStoreAccessImp dataStoreAccessImp() {
      return AppModule_DataStoreFactory.dataStore(appModule, providesContextProvider.get());
    }

    /**
     * Each call first obtains a data store through dataStoreAccessImp(), then hands it to the
     * module to produce the cache.
     */
    private ModuleCache moduleCache() {
      return AppModule_ProvideModuleCacheFactory.provideModuleCache(appModule, dataStoreAccessImp());
    }

    /**
     * Builds the scanner access from the module's BluetoothManager and a ModuleCache obtained
     * through moduleCache(), so one call here reaches the data store factory once.
     */
    private BTScannerAccess bTScannerAccess() {
      return AppModule_BtScannerAccessImpFactory.btScannerAccessImp(appModule, AppModule_BluetoothManagerFactory.bluetoothManager(appModule), moduleCache());
    }

    /**
     * Gathers eight collaborators for the module's ConnectHelper factory. Both bTScannerAccess()
     * and the last argument go through moduleCache(), so one call here invokes the module's data
     * store factory twice and its module cache factory twice.
     */
    private ConnectHelper connectHelper() {
      return AppModule_ConnectHelperFactory.connectHelper(appModule, AppModule_ConnectInteractorFactory.connectInteractor(appModule), AppModule_StateManagerFactory.stateManager(appModule), AppModule_UpdateInteractorFactory.updateInteractor(appModule), bTScannerAccess(), AppModule_DataToCloudInteractorFactory.dataToCloudInteractor(appModule), AppModule_ConfigRepositoryFactory.configRepository(appModule), moduleCache());
    }

    /**
     * Wraps only the Context and SdkConfig factories in DoubleCheck; creating these providers does
     * not call the module yet.
     */
    private void initialize(final AppModule appModuleParam) {
      this.providesContextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(appModuleParam));
      this.providesSdkConfigProvider = DoubleCheck.provider(AppModule_ProvidesSdkConfigFactory.create(appModuleParam));
    }

    /**
     * Each public overload forwards to its private helper and discards the value it returns; the
     * caller's object is filled in place.
     */
    @Override
    public void inject(CMBTModuleServiceImp valbeRexBluetoothApi) {
      injectCMBTModuleServiceImp(valbeRexBluetoothApi);
    }

    @Override
    public void inject(DfuUpdaterAccessImp dfuUpdater) {
      injectDfuUpdaterAccessImp(dfuUpdater);
    }

    @Override
    public void inject(CMBTScannerImp cmBluetoothScannerImp) {
      injectCMBTScannerImp(cmBluetoothScannerImp);
    }

    @Override
    public void inject(ScanRepository scanRepository) {
      injectScanRepository(scanRepository);
    }

    @Override
    public void inject(UpdateRepository updateRepository) {
      injectUpdateRepository(updateRepository);
    }

    @Override
    public void inject(ConnectRepositoryImp connectRepository) {
      injectConnectRepositoryImp(connectRepository);
    }

    /**
     * Sets no fields on a ConfigApiAccessImp, so the instance is returned unchanged.
     */
    @Override
    public void inject(ConfigApiAccessImp configAccess) {
      
    }

    @Override
    public void inject(ConfigRepositoryImp configRepository) {
      injectConfigRepositoryImp(configRepository);
    }

    @Override
    public void inject(PropertyRepositoryImp propertyRepository) {
      injectPropertyRepositoryImp(propertyRepository);
    }

    /**
     * As with the ConfigApiAccessImp overload, nothing is set on the StateManager passed in.
     */
    @Override
    public void inject(StateManager stateManager) {
      
    }

    @Override
    public void inject(ScanInteractor scanInteractor) {
      injectScanInteractor(scanInteractor);
    }

    @Override
    public void inject(UpdateInteractor updateInteractor) {
      injectUpdateInteractor(updateInteractor);
    }

    @Override
    public void inject(PropertyInteractor propertyInteractor) {
      injectPropertyInteractor(propertyInteractor);
    }

    @Override
    public void inject(ConnectInteractor connectInteractor) {
      injectConnectInteractor(connectInteractor);
    }

    @Override
    public void inject(CMBTAccessImp cmbtAccessImp) {
      injectCMBTAccessImp(cmbtAccessImp);
    }

    @Override
    public void inject(DataToCloudRepositoryImp dataToCloudRepositoryImp) {
      injectDataToCloudRepositoryImp(dataToCloudRepositoryImp);
    }

    @Override
    public void inject(DataToCloudInteractor dataToCloudInteractor) {
      injectDataToCloudInteractor(dataToCloudInteractor);
    }

    @Override
    public void inject(CMBTFactoryImp cmbtFactoryImp) {
      injectCMBTFactoryImp(cmbtFactoryImp);
    }

    private CMBTModuleServiceImp injectCMBTModuleServiceImp(CMBTModuleServiceImp instance) {
      CMBTModuleServiceImp_MembersInjector.injectConnectInteractor(instance, AppModule_ConnectInteractorFactory.connectInteractor(appModule));
      CMBTModuleServiceImp_MembersInjector.injectUpdateInteractor(instance, AppModule_UpdateInteractorFactory.updateInteractor(appModule));
      CMBTModuleServiceImp_MembersInjector.injectPropertyInteractor(instance, AppModule_PropertyInteractorFactory.propertyInteractor(appModule));
      CMBTModuleServiceImp_MembersInjector.injectDataToCloudInteractor(instance, AppModule_DataToCloudInteractorFactory.dataToCloudInteractor(appModule));
      CMBTModuleServiceImp_MembersInjector.injectContext(instance, providesContextProvider.get());
      CMBTModuleServiceImp_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      CMBTModuleServiceImp_MembersInjector.injectConnectHelper(instance, connectHelper());
      return instance;
    }

    /**
     * Sets only the Context and the StateManager; the Context is the same cached instance that
     * every other helper receives.
     */
    private DfuUpdaterAccessImp injectDfuUpdaterAccessImp(DfuUpdaterAccessImp instance) {
      DfuUpdaterAccessImp_MembersInjector.injectContext(instance, providesContextProvider.get());
      DfuUpdaterAccessImp_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      return instance;
    }

    /**
     * The scan interactor comes straight from the module's factory; this helper sets nothing else.
     */
    private CMBTScannerImp injectCMBTScannerImp(CMBTScannerImp instance) {
      CMBTScannerImp_MembersInjector.injectScanInteractor(instance, AppModule_ScanInteractorFactory.scanInteractor(appModule));
      return instance;
    }

    /**
     * The scanner access comes from bTScannerAccess(), so injecting a ScanRepository also reaches
     * the module's BluetoothManager, module cache and data store factories.
     */
    private ScanRepository injectScanRepository(ScanRepository instance) {
      ScanRepository_MembersInjector.injectScannerAccess(instance, bTScannerAccess());
      return instance;
    }

    /**
     * The downloader, updater, config API access, BT access and StateManager each come from their
     * own module factory method, and only the Context comes from the cached provider.
     */
    private UpdateRepository injectUpdateRepository(UpdateRepository instance) {
      UpdateRepository_MembersInjector.injectDownloader(instance, AppModule_DownloaderFactory.downloader(appModule));
      UpdateRepository_MembersInjector.injectUpdater(instance, AppModule_DfuUpdaterFactory.dfuUpdater(appModule));
      UpdateRepository_MembersInjector.injectConfigApiAccessImp(instance, AppModule_ConfigApiAccessFactory.configApiAccess(appModule));
      UpdateRepository_MembersInjector.injectContext(instance, providesContextProvider.get());
      UpdateRepository_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.cmbtAccess(appModule));
      UpdateRepository_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      return instance;
    }

    /**
     * Two fields, both requested from the module on each call.
     */
    private ConnectRepositoryImp injectConnectRepositoryImp(ConnectRepositoryImp instance) {
      ConnectRepositoryImp_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.cmbtAccess(appModule));
      ConnectRepositoryImp_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      return instance;
    }

    /**
     * Draws on both kinds of source: the data store is requested again through
     * dataStoreAccessImp(), while SdkConfig is the instance cached for this component.
     */
    private ConfigRepositoryImp injectConfigRepositoryImp(ConfigRepositoryImp instance) {
      ConfigRepositoryImp_MembersInjector.injectConfigApiAccessImp(instance, AppModule_ConfigApiAccessFactory.configApiAccess(appModule));
      ConfigRepositoryImp_MembersInjector.injectDataStoreAccessImp(instance, dataStoreAccessImp());
      ConfigRepositoryImp_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      ConfigRepositoryImp_MembersInjector.injectSdkConfig(instance, providesSdkConfigProvider.get());
      return instance;
    }

    /**
     * Sets four fields: BT access, registry cache and config repository from module factories, and
     * a data store obtained through dataStoreAccessImp().
     */
    private PropertyRepositoryImp injectPropertyRepositoryImp(PropertyRepositoryImp instance) {
      PropertyRepositoryImp_MembersInjector.injectBTAccess(instance, AppModule_CmbtAccessFactory.cmbtAccess(appModule));
      PropertyRepositoryImp_MembersInjector.injectRegistryCache(instance, AppModule_RegistryCacheFactory.registryCache(appModule));
      PropertyRepositoryImp_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.configRepository(appModule));
      PropertyRepositoryImp_MembersInjector.injectDataStoreAccessImp(instance, dataStoreAccessImp());
      return instance;
    }

    /**
     * Takes a ScanRepository from the module's factory; this helper does not run
     * injectScanRepository on that object itself.
     */
    private ScanInteractor injectScanInteractor(ScanInteractor instance) {
      ScanInteractor_MembersInjector.injectScanRepository(instance, AppModule_ScanRepositoryFactory.scanRepository(appModule));
      return instance;
    }

    /**
     * The update repository goes through AppModule_UpdateRepositoryFactory, which throws
     * NullPointerException if the module returns null. The other three values come from their own
     * module factories.
     */
    private UpdateInteractor injectUpdateInteractor(UpdateInteractor instance) {
      UpdateInteractor_MembersInjector.injectUpdateRepository(instance, AppModule_UpdateRepositoryFactory.updateRepository(appModule));
      UpdateInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.connectRepository(appModule));
      UpdateInteractor_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.configRepository(appModule));
      UpdateInteractor_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      return instance;
    }

    /**
     * Sets four fields, each requested from the module when this helper runs.
     */
    private PropertyInteractor injectPropertyInteractor(PropertyInteractor instance) {
      PropertyInteractor_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.configRepository(appModule));
      PropertyInteractor_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.propertyRepository(appModule));
      PropertyInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.connectRepository(appModule));
      PropertyInteractor_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      return instance;
    }

    /**
     * Three repositories come from module factories, and SdkConfig is the instance cached for this
     * component.
     */
    private ConnectInteractor injectConnectInteractor(ConnectInteractor instance) {
      ConnectInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.connectRepository(appModule));
      ConnectInteractor_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.configRepository(appModule));
      ConnectInteractor_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.propertyRepository(appModule));
      ConnectInteractor_MembersInjector.injectSdkConfig(instance, providesSdkConfigProvider.get());
      return instance;
    }

    /**
     * Receives both cached bindings, Context and SdkConfig, plus a StateManager from the module.
     */
    private CMBTAccessImp injectCMBTAccessImp(CMBTAccessImp instance) {
      CMBTAccessImp_MembersInjector.injectContext(instance, providesContextProvider.get());
      CMBTAccessImp_MembersInjector.injectStateManager(instance, AppModule_StateManagerFactory.stateManager(appModule));
      CMBTAccessImp_MembersInjector.injectSdkConfig(instance, providesSdkConfigProvider.get());
      return instance;
    }

    /**
     * Sets five fields, including a newly requested data store and the cached SdkConfig.
     */
    private DataToCloudRepositoryImp injectDataToCloudRepositoryImp(DataToCloudRepositoryImp instance) {
      DataToCloudRepositoryImp_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.cmbtAccess(appModule));
      DataToCloudRepositoryImp_MembersInjector.injectConfigApiAccessImp(instance, AppModule_ConfigApiAccessFactory.configApiAccess(appModule));
      DataToCloudRepositoryImp_MembersInjector.injectDataStoreAccessImp(instance, dataStoreAccessImp());
      DataToCloudRepositoryImp_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.propertyRepository(appModule));
      DataToCloudRepositoryImp_MembersInjector.injectSdkConfig(instance, providesSdkConfigProvider.get());
      return instance;
    }

    /**
     * Sets one field, the repository returned by the module's factory.
     */
    private DataToCloudInteractor injectDataToCloudInteractor(DataToCloudInteractor instance) {
      DataToCloudInteractor_MembersInjector.injectDataToCloudRepository(instance, AppModule_DataToCloudRepositoryFactory.dataToCloudRepository(appModule));
      return instance;
    }

    /**
     * Sets only the ModuleCache, obtained through moduleCache(), which first requests a data store
     * from the module.
     */
    private CMBTFactoryImp injectCMBTFactoryImp(CMBTFactoryImp instance) {
      CMBTFactoryImp_MembersInjector.injectModuleCache(instance, moduleCache());
      return instance;
    }
  }
}
