/*
 * Adapts AppModule's updateRepository() method to Dagger's Factory interface, so each get() asks
 * the module for an UpdateRepository and refuses a null result.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.UpdateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UpdateRepositoryFactory implements Factory<UpdateRepository> {
  private final AppModule module;

  public AppModule_UpdateRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateRepository get() {
    return updateRepository(module);
  }

  public static AppModule_UpdateRepositoryFactory create(AppModule module) {
    return new AppModule_UpdateRepositoryFactory(module);
  }

  /**
   * The component calls this static form directly; checkNotNullFromProvides throws
   * NullPointerException when the module returns null.
   */
  public static UpdateRepository updateRepository(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.updateRepository());
  }
}
