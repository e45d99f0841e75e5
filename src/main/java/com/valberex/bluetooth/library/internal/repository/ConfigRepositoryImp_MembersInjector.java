/*
 * Injects a constructed ConfigRepositoryImp with its config API access, data store access,
 * StateManager and SdkConfig. The constructor or create stores four Providers. injectMembers draws
 * one value from each provider in that order and writes it into the matching field through the
 * static inject methods. The repository's fields stay empty between construction and this call, so
 * nothing in it can use them earlier.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.SdkConfig;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConfigRepositoryImp_MembersInjector implements MembersInjector<ConfigRepositoryImp> {
  /**
   * The concrete ConfigApiAccessImp and DataStoreAccessImp types are requested, not interfaces, so
   * the graph must provide exactly these classes.
   */
  private final Provider<ConfigApiAccessImp> configApiAccessImpProvider;
  private final Provider<DataStoreAccessImp> dataStoreAccessImpProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<SdkConfig> sdkConfigProvider;

  public ConfigRepositoryImp_MembersInjector(Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<StateManager> stateManagerProvider, Provider<SdkConfig> sdkConfigProvider) {
    this.configApiAccessImpProvider = configApiAccessImpProvider;
    this.dataStoreAccessImpProvider = dataStoreAccessImpProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  public static MembersInjector<ConfigRepositoryImp> create(Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<StateManager> stateManagerProvider, Provider<SdkConfig> sdkConfigProvider) {
    return new ConfigRepositoryImp_MembersInjector(configApiAccessImpProvider, dataStoreAccessImpProvider, stateManagerProvider, sdkConfigProvider);
  }

  @Override
  public void injectMembers(ConfigRepositoryImp instance) {
    // Each get is called right before its assignment; if sdkConfigProvider throws, the first three
    // fields are already set and sdkConfig is not.
    injectConfigApiAccessImp(instance, configApiAccessImpProvider.get());
    injectDataStoreAccessImp(instance, dataStoreAccessImpProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  public static void injectConfigApiAccessImp(ConfigRepositoryImp instance, ConfigApiAccessImp configApiAccessImp) {
    // Plain field write, which requires the field to be visible in this package; null passes
    // through unchanged.
    instance.configApiAccessImp = configApiAccessImp;
  }

  public static void injectDataStoreAccessImp(ConfigRepositoryImp instance, DataStoreAccessImp dataStoreAccessImp) {
    instance.dataStoreAccessImp = dataStoreAccessImp;
  }

  public static void injectStateManager(ConfigRepositoryImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }

  public static void injectSdkConfig(ConfigRepositoryImp instance, SdkConfig sdkConfig) {
    // Last in the order, so sdkConfig is the final field to become available.
    instance.sdkConfig = sdkConfig;
  }
}
