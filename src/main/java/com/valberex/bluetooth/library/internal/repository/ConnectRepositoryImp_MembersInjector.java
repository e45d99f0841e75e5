/*
 * Fills the cmbtAccess and stateManager fields of a constructed ConnectRepositoryImp, each from
 * its own Dagger Provider that is queried on every injectMembers call, with cmbtAccess set first.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConnectRepositoryImp_MembersInjector implements MembersInjector<ConnectRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;
  private final Provider<StateManager> stateManagerProvider;

  public ConnectRepositoryImp_MembersInjector(Provider<CMBTAccess> cmbtAccessProvider, Provider<StateManager> stateManagerProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<ConnectRepositoryImp> create(Provider<CMBTAccess> cmbtAccessProvider, Provider<StateManager> stateManagerProvider) {
    return new ConnectRepositoryImp_MembersInjector(cmbtAccessProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(ConnectRepositoryImp instance) {
    // If stateManagerProvider throws, cmbtAccess is already assigned while stateManager stays
    // unset.
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  public static void injectCmbtAccess(ConnectRepositoryImp instance, CMBTAccess cmbtAccess) {
    // Direct field write; the field must not be private, and null is stored as given.
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectStateManager(ConnectRepositoryImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
