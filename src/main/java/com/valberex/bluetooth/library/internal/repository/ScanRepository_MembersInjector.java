/*
 * Sets the scannerAccess field of a constructed ScanRepository from a Dagger Provider that is
 * asked for a value on each injectMembers call.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ScanRepository_MembersInjector implements MembersInjector<ScanRepository> {
  private final Provider<BTScannerAccess> scannerAccessProvider;

  public ScanRepository_MembersInjector(Provider<BTScannerAccess> scannerAccessProvider) {
    this.scannerAccessProvider = scannerAccessProvider;
  }

  public static MembersInjector<ScanRepository> create(Provider<BTScannerAccess> scannerAccessProvider) {
    return new ScanRepository_MembersInjector(scannerAccessProvider);
  }

  @Override
  public void injectMembers(ScanRepository instance) {
    injectScannerAccess(instance, scannerAccessProvider.get());
  }

  public static void injectScannerAccess(ScanRepository instance, BTScannerAccess scannerAccess) {
    // Direct field write; scannerAccess stays unset until this runs, and a null from the provider
    // is stored as given.
    instance.scannerAccess = scannerAccess;
  }
}
