/*
 * Supplies a ConnectInteractor with its ConnectRepository, ConfigRepository, PropertyRepository
 * and SdkConfig through Dagger's MembersInjector contract. Construction only stores the four
 * providers. injectMembers then asks each one for a value and assigns it straight to the matching
 * field, so the interactor has no dependencies until that call. PropertyInteractor takes three of
 * the same repository types, and the two share instances only if the providers return the same
 * ones.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.SdkConfig;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConnectInteractor_MembersInjector implements MembersInjector<ConnectInteractor> {
  private final Provider<ConnectRepository> connectRepositoryProvider;
  private final Provider<ConfigRepository> configRepositoryProvider;
  private final Provider<PropertyRepository> propertyRepositoryProvider;
  private final Provider<SdkConfig> sdkConfigProvider;

  /**
   * Keeps the providers without calling them, so a binding that is not ready yet is not touched
   * here.
   */
  public ConnectInteractor_MembersInjector(Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<SdkConfig> sdkConfigProvider) {
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  /**
   * Static factory identical to the constructor.
   */
  public static MembersInjector<ConnectInteractor> create(Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<SdkConfig> sdkConfigProvider) {
    return new ConnectInteractor_MembersInjector(connectRepositoryProvider, configRepositoryProvider, propertyRepositoryProvider, sdkConfigProvider);
  }

  @Override
  public void injectMembers(ConnectInteractor instance) {
    // Providers are queried in declaration order, once each per call. Injecting a second
    // interactor queries them again rather than reusing these results.
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  /**
   * These static setters assign one field each from a value already in hand. Calling only some of
   * them leaves the other fields unset.
   */
  public static void injectConnectRepository(ConnectInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectConfigRepository(ConnectInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPropertyRepository(ConnectInteractor instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectSdkConfig(ConnectInteractor instance, SdkConfig sdkConfig) {
    instance.sdkConfig = sdkConfig;
  }
}
