/*
 * Fills in the ModuleCache of a CMBTFactoryImp that already exists, following Dagger's
 * MembersInjector contract. It keeps one provider, and each injectMembers call asks that provider
 * for a cache and passes it to the instance's setter.
 */
package com.valberex.bluetooth.library;

import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CMBTFactoryImp_MembersInjector implements MembersInjector<CMBTFactoryImp> {
  private final Provider<ModuleCache> moduleCacheProvider;

  public CMBTFactoryImp_MembersInjector(Provider<ModuleCache> moduleCacheProvider) {
    this.moduleCacheProvider = moduleCacheProvider;
  }

  public static MembersInjector<CMBTFactoryImp> create(Provider<ModuleCache> moduleCacheProvider) {
    return new CMBTFactoryImp_MembersInjector(moduleCacheProvider);
  }

  @Override
  public void injectMembers(CMBTFactoryImp instance) {
    // The provider is asked again on every call, so two injected factories share one cache only if
    // the provider hands back the same instance; this class does not decide that.
    injectModuleCache(instance, moduleCacheProvider.get());
  }

  /**
   * Goes through setModuleCache instead of assigning a field, so any logic in that setter runs on
   * injection.
   */
  public static void injectModuleCache(CMBTFactoryImp instance, ModuleCache moduleCache) {
    instance.setModuleCache(moduleCache);
  }
}
