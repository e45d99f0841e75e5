/*
 * Sets the Context, StateManager and SdkConfig of a CMBTAccessImp after it has been built, through
 * Dagger's MembersInjector contract. The injector only stores three providers and queries them
 * when injectMembers runs. The values are written straight into fields, so those fields must be
 * reachable from this package.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;
import com.valberex.bluetooth.library.internal.SdkConfig;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CMBTAccessImp_MembersInjector implements MembersInjector<CMBTAccessImp> {
  private final Provider<Context> contextProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<SdkConfig> sdkConfigProvider;

  public CMBTAccessImp_MembersInjector(Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider, Provider<SdkConfig> sdkConfigProvider) {
    this.contextProvider = contextProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  /**
   * Does the same as the constructor: it stores the providers without calling them, so building
   * the injector resolves no dependency.
   */
  public static MembersInjector<CMBTAccessImp> create(Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider, Provider<SdkConfig> sdkConfigProvider) {
    return new CMBTAccessImp_MembersInjector(contextProvider, stateManagerProvider, sdkConfigProvider);
  }

  @Override
  public void injectMembers(CMBTAccessImp instance) {
    // Each get call runs at injection time, in the order context, stateManager, sdkConfig. Until
    // this method has run, the three fields hold whatever the constructor left in them.
    injectContext(instance, contextProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  /**
   * The static helpers each set one field from a value the caller has already resolved, skipping
   * the providers.
   */
  public static void injectContext(CMBTAccessImp instance, Context context) {
    instance.context = context;
  }

  public static void injectStateManager(CMBTAccessImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }

  public static void injectSdkConfig(CMBTAccessImp instance, SdkConfig sdkConfig) {
    instance.sdkConfig = sdkConfig;
  }
}
