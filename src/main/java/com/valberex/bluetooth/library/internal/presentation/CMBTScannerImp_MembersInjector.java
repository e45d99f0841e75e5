/*
 * Sets the single scanInteractor field of an already constructed CMBTScannerImp from a Dagger
 * Provider, fetching a value each time injectMembers runs.
 */
package com.valberex.bluetooth.library.internal.presentation;

import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CMBTScannerImp_MembersInjector implements MembersInjector<CMBTScannerImp> {
  private final Provider<ScanInteractor> scanInteractorProvider;

  public CMBTScannerImp_MembersInjector(Provider<ScanInteractor> scanInteractorProvider) {
    this.scanInteractorProvider = scanInteractorProvider;
  }

  public static MembersInjector<CMBTScannerImp> create(Provider<ScanInteractor> scanInteractorProvider) {
    return new CMBTScannerImp_MembersInjector(scanInteractorProvider);
  }

  @Override
  public void injectMembers(CMBTScannerImp instance) {
    injectScanInteractor(instance, scanInteractorProvider.get());
  }

  public static void injectScanInteractor(CMBTScannerImp instance, ScanInteractor scanInteractor) {
    // Direct field write, so scanInteractor must not be private and stays unset until
    // injectMembers or this method runs.
    instance.scanInteractor = scanInteractor;
  }
}
