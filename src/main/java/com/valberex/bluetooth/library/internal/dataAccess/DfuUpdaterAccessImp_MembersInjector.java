/*
 * Sets the Context and StateManager of a DfuUpdaterAccessImp through Dagger's MembersInjector
 * contract. The providers are kept at construction, queried once per injectMembers call, and the
 * results written straight into the instance's fields.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DfuUpdaterAccessImp_MembersInjector implements MembersInjector<DfuUpdaterAccessImp> {
  private final Provider<Context> contextProvider;
  private final Provider<StateManager> stateManagerProvider;

  public DfuUpdaterAccessImp_MembersInjector(Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider) {
    this.contextProvider = contextProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor; nothing is resolved until injection.
   */
  public static MembersInjector<DfuUpdaterAccessImp> create(Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider) {
    return new DfuUpdaterAccessImp_MembersInjector(contextProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(DfuUpdaterAccessImp instance) {
    // This StateManager is the same instance that CMBTAccessImp receives only when its provider
    // returns the same instance.
    injectContext(instance, contextProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * Lets a caller set a single field with a ready value, without using a provider.
   */
  public static void injectContext(DfuUpdaterAccessImp instance, Context context) {
    instance.context = context;
  }

  public static void injectStateManager(DfuUpdaterAccessImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
