/*
 * Gives a DataToCloudInteractor its DataToCloudRepository by Dagger's MembersInjector contract.
 * The provider is stored at construction and queried once per injectMembers call, and the result
 * is written straight into the interactor's field.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DataToCloudInteractor_MembersInjector implements MembersInjector<DataToCloudInteractor> {
  private final Provider<DataToCloudRepository> dataToCloudRepositoryProvider;

  public DataToCloudInteractor_MembersInjector(Provider<DataToCloudRepository> dataToCloudRepositoryProvider) {
    this.dataToCloudRepositoryProvider = dataToCloudRepositoryProvider;
  }

  public static MembersInjector<DataToCloudInteractor> create(Provider<DataToCloudRepository> dataToCloudRepositoryProvider) {
    return new DataToCloudInteractor_MembersInjector(dataToCloudRepositoryProvider);
  }

  @Override
  public void injectMembers(DataToCloudInteractor instance) {
    // Every injection calls get again, so interactors share a repository only if the provider
    // returns one instance.
    injectDataToCloudRepository(instance, dataToCloudRepositoryProvider.get());
  }

  /**
   * Sets the field directly from a value the caller has already resolved.
   */
  public static void injectDataToCloudRepository(DataToCloudInteractor instance, DataToCloudRepository dataToCloudRepository) {
    instance.dataToCloudRepository = dataToCloudRepository;
  }
}
