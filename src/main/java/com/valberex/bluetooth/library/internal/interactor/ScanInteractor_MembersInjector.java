/*
 * Gives a ScanInteractor its ScanRepository through Dagger's MembersInjector contract. The
 * provider is stored once and queried on each injectMembers call.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ScanInteractor_MembersInjector implements MembersInjector<ScanInteractor> {
  private final Provider<ScanRepository> scanRepositoryProvider;

  public ScanInteractor_MembersInjector(Provider<ScanRepository> scanRepositoryProvider) {
    this.scanRepositoryProvider = scanRepositoryProvider;
  }

  public static MembersInjector<ScanInteractor> create(Provider<ScanRepository> scanRepositoryProvider) {
    return new ScanInteractor_MembersInjector(scanRepositoryProvider);
  }

  @Override
  public void injectMembers(ScanInteractor instance) {
    // A fresh get per injection, so interactors share a repository only if the provider hands back
    // one instance.
    injectScanRepository(instance, scanRepositoryProvider.get());
  }

  /**
   * Writes the field directly from a value the caller has already resolved.
   */
  public static void injectScanRepository(ScanInteractor instance, ScanRepository scanRepository) {
    instance.scanRepository = scanRepository;
  }
}
