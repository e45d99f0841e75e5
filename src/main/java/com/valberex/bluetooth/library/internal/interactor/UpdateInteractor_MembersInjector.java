/*
 * Fills the four dependency fields of an already constructed UpdateInteractor from Dagger
 * providers. The constructor or the static create factory stores one Provider per dependency.
 * injectMembers then asks each provider for a value and passes it to the matching static inject
 * method, which assigns the field directly. Because the fields are assigned after construction
 * rather than passed to a constructor, UpdateInteractor cannot rely on them until injectMembers
 * has returned. The static inject methods can also set one field without touching the others.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class UpdateInteractor_MembersInjector implements MembersInjector<UpdateInteractor> {
  /**
   * Providers are stored instead of their values, so each injectMembers call asks again; whether
   * it gets a shared or a new object depends on how the provider is bound.
   */
  private final Provider<UpdateRepository> updateRepositoryProvider;
  private final Provider<ConnectRepository> connectRepositoryProvider;
  private final Provider<ConfigRepository> configRepositoryProvider;
  private final Provider<StateManager> stateManagerProvider;

  public UpdateInteractor_MembersInjector(Provider<UpdateRepository> updateRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<StateManager> stateManagerProvider) {
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<UpdateInteractor> create(Provider<UpdateRepository> updateRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<StateManager> stateManagerProvider) {
    return new UpdateInteractor_MembersInjector(updateRepositoryProvider, connectRepositoryProvider, configRepositoryProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateInteractor instance) {
    // Fields are set in declaration order, and each get runs just before its assignment, so a
    // provider that throws leaves the earlier fields set and the later ones untouched.
    injectUpdateRepository(instance, updateRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  public static void injectUpdateRepository(UpdateInteractor instance, UpdateRepository updateRepository) {
    // Direct field write, so updateRepository must not be private in UpdateInteractor; a null from
    // the provider is stored as given.
    instance.updateRepository = updateRepository;
  }

  public static void injectConnectRepository(UpdateInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectConfigRepository(UpdateInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectStateManager(UpdateInteractor instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
