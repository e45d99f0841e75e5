/*
 * Supplies a PropertyInteractor with its ConfigRepository, PropertyRepository, ConnectRepository
 * and StateManager through Dagger's MembersInjector contract. The four providers are stored at
 * construction. Each injectMembers call queries them and writes the results straight into the
 * interactor's fields. ConnectInteractor, CMBTAccessImp and DfuUpdaterAccessImp receive some of
 * these same types from their own providers, and they share instances only when those providers
 * return the same object.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PropertyInteractor_MembersInjector implements MembersInjector<PropertyInteractor> {
  private final Provider<ConfigRepository> configRepositoryProvider;
  private final Provider<PropertyRepository> propertyRepositoryProvider;
  private final Provider<ConnectRepository> connectRepositoryProvider;
  private final Provider<StateManager> stateManagerProvider;

  /**
   * Stores the providers only; nothing is resolved while the injector is built.
   */
  public PropertyInteractor_MembersInjector(Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<StateManager> stateManagerProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<PropertyInteractor> create(Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<StateManager> stateManagerProvider) {
    return new PropertyInteractor_MembersInjector(configRepositoryProvider, propertyRepositoryProvider, connectRepositoryProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(PropertyInteractor instance) {
    // Order of resolution is config, property, connect, then state manager, with one get per
    // provider for each injected instance. A provider that fails leaves the later fields unset.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * Each static helper sets one field from a ready value. A caller using them alone must set all
   * four, or the others stay as the constructor left them.
   */
  public static void injectConfigRepository(PropertyInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPropertyRepository(PropertyInteractor instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectConnectRepository(PropertyInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectStateManager(PropertyInteractor instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
