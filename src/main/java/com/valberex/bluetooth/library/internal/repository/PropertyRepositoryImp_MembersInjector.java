/*
 * Fills four fields of a constructed PropertyRepositoryImp from Dagger providers stored at
 * construction: bTAccess, registryCache, configRepository and dataStoreAccessImp. injectMembers
 * fetches and assigns them in that order through the static inject methods, which write the fields
 * directly. The repository's fields stay unset until that call has run.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PropertyRepositoryImp_MembersInjector implements MembersInjector<PropertyRepositoryImp> {
  private final Provider<CMBTAccess> bTAccessProvider;
  /**
   * Whether this repository shares its RegistryCache with other classes depends on the binding:
   * the provider yields whatever object the graph supplies, fetched again on each injectMembers
   * call.
   */
  private final Provider<RegistryCache> registryCacheProvider;
  private final Provider<ConfigRepository> configRepositoryProvider;
  private final Provider<DataStoreAccessImp> dataStoreAccessImpProvider;

  public PropertyRepositoryImp_MembersInjector(Provider<CMBTAccess> bTAccessProvider, Provider<RegistryCache> registryCacheProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider) {
    this.bTAccessProvider = bTAccessProvider;
    this.registryCacheProvider = registryCacheProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.dataStoreAccessImpProvider = dataStoreAccessImpProvider;
  }

  public static MembersInjector<PropertyRepositoryImp> create(Provider<CMBTAccess> bTAccessProvider, Provider<RegistryCache> registryCacheProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider) {
    return new PropertyRepositoryImp_MembersInjector(bTAccessProvider, registryCacheProvider, configRepositoryProvider, dataStoreAccessImpProvider);
  }

  @Override
  public void injectMembers(PropertyRepositoryImp instance) {
    // bTAccess is assigned first and dataStoreAccessImp last; a provider that throws stops the
    // sequence with only the earlier fields set.
    injectBTAccess(instance, bTAccessProvider.get());
    injectRegistryCache(instance, registryCacheProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectDataStoreAccessImp(instance, dataStoreAccessImpProvider.get());
  }

  public static void injectBTAccess(PropertyRepositoryImp instance, CMBTAccess bTAccess) {
    // The field is named bTAccess even though its type is CMBTAccess; the write requires it not to
    // be private.
    instance.bTAccess = bTAccess;
  }

  public static void injectRegistryCache(PropertyRepositoryImp instance, RegistryCache registryCache) {
    instance.registryCache = registryCache;
  }

  public static void injectConfigRepository(PropertyRepositoryImp instance, ConfigRepository configRepository) {
    // The ConfigRepository here comes from the system package, not the repository package's
    // ConfigRepositoryImp type.
    instance.configRepository = configRepository;
  }

  public static void injectDataStoreAccessImp(PropertyRepositoryImp instance, DataStoreAccessImp dataStoreAccessImp) {
    instance.dataStoreAccessImp = dataStoreAccessImp;
  }
}
