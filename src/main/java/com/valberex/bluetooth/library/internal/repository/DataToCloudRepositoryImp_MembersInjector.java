/*
 * Supplies a constructed DataToCloudRepositoryImp with five dependencies, each taken from a Dagger
 * Provider: a CMBTAccess, the config API and data store access objects, a PropertyRepository and
 * the SdkConfig. The constructor or create stores the providers. injectMembers pulls one value per
 * provider in this fixed order and passes it to a static inject method. Each inject method calls a
 * setter on the repository instead of assigning a field, so setter logic runs during injection and
 * can rely only on dependencies set earlier in the sequence.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.SdkConfig;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DataToCloudRepositoryImp_MembersInjector implements MembersInjector<DataToCloudRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;
  private final Provider<ConfigApiAccessImp> configApiAccessImpProvider;
  private final Provider<DataStoreAccessImp> dataStoreAccessImpProvider;
  /**
   * PropertyRepository is requested as the interface, so the repository receives whichever
   * implementation the graph binds to it.
   */
  private final Provider<PropertyRepository> propertyRepositoryProvider;
  private final Provider<SdkConfig> sdkConfigProvider;

  public DataToCloudRepositoryImp_MembersInjector(Provider<CMBTAccess> cmbtAccessProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<SdkConfig> sdkConfigProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.configApiAccessImpProvider = configApiAccessImpProvider;
    this.dataStoreAccessImpProvider = dataStoreAccessImpProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  public static MembersInjector<DataToCloudRepositoryImp> create(Provider<CMBTAccess> cmbtAccessProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<SdkConfig> sdkConfigProvider) {
    return new DataToCloudRepositoryImp_MembersInjector(cmbtAccessProvider, configApiAccessImpProvider, dataStoreAccessImpProvider, propertyRepositoryProvider, sdkConfigProvider);
  }

  @Override
  public void injectMembers(DataToCloudRepositoryImp instance) {
    // Order of injection: cmbtAccess, config API, data store, property repository, then SdkConfig;
    // a provider that throws leaves the earlier setters already called.
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectConfigApiAccessImp(instance, configApiAccessImpProvider.get());
    injectDataStoreAccessImp(instance, dataStoreAccessImpProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  public static void injectCmbtAccess(DataToCloudRepositoryImp instance, CMBTAccess cmbtAccess) {
    // Setter call rather than a field write, so any checks or side effects in setCmbtAccess run
    // here; null is forwarded unchanged.
    instance.setCmbtAccess(cmbtAccess);
  }

  public static void injectConfigApiAccessImp(DataToCloudRepositoryImp instance, ConfigApiAccessImp configApiAccessImp) {
    instance.setConfigApiAccessImp(configApiAccessImp);
  }

  public static void injectDataStoreAccessImp(DataToCloudRepositoryImp instance, DataStoreAccessImp dataStoreAccessImp) {
    instance.setDataStoreAccessImp(dataStoreAccessImp);
  }

  public static void injectPropertyRepository(DataToCloudRepositoryImp instance, PropertyRepository propertyRepository) {
    instance.setPropertyRepository(propertyRepository);
  }

  public static void injectSdkConfig(DataToCloudRepositoryImp instance, SdkConfig sdkConfig) {
    // The SdkConfig setter runs last, so it can use every other dependency already set.
    instance.setSdkConfig(sdkConfig);
  }
}
